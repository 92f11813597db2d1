// Stand-in for firebase-jobdispatcher's Driver (not served by Maven Central): the backend a
// FirebaseJobDispatcher hands its jobs to.
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);

    int cancelAll();
}
