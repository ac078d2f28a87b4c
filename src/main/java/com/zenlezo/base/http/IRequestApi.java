package com.zenlezo.base.http;

/** A request object: POSTed as JSON to the server URL plus its path. */
public interface IRequestApi {
    String getApi();
}
