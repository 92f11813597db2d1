// Stand-in for firebase-jobdispatcher's JobParameters (not served by Maven Central): the job that a
// JobService is asked to run.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
