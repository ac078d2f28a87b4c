package com.zenlezo.im;

import static imtest.ServerTest.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (not a test of the suite): MainActivity from the manifest's launcher entry, against the server
 * stand-in at the setting server_url (default http://localhost:8080), and prints its conversation list.
 * Run: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        MainActivity main = MainActivityTest.start();
        await(() -> !MainActivityTest.rows(main).isEmpty());
        MainActivityTest.rows(main).forEach(System.out::println);
    }
}
