/*
 * A plain holder for one call participant whose equality and hash use only the id, so sets, maps
 * and list lookups merge entries that share an id.
 */
package com.zenlezo.imsdk.netty.model.call;

import java.util.Objects;

/** One person in a group call; the same person whatever the name or avatar. */
public class CallMemberDTO {
    private String id;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        // Two members with null ids are equal, and changing the id of a member already used as a
        // hash key makes it unfindable.
        return o instanceof CallMemberDTO && Objects.equals(id, ((CallMemberDTO) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
