// Stand-in for firebase-jobdispatcher's Job and Job.Builder (not served by Maven Central): what to
// run (a JobService class), under which tag, and when.
package com.firebase.jobdispatcher;

/**
 * Job fields are set once from a Builder and only read afterwards, and GooglePlayDriver and
 * JobService take the tag, service, trigger and recurring flag from them. In this stub, build
 * checks only that a service and a tag were set and throws IllegalStateException. The library
 * instead runs its job validator, which checks more, and throws its own validation exception.
 */
public final class Job implements JobParameters {

    private final Class<? extends JobService> service;
    private final String tag;
    private final int[] constraints;
    private final Trigger trigger;
    private final int lifetime;
    private final boolean recurring;
    private final boolean replaceCurrent;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.constraints = builder.constraints;
        this.trigger = builder.trigger;
        this.lifetime = builder.lifetime;
        this.recurring = builder.recurring;
        this.replaceCurrent = builder.replaceCurrent;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public int[] getConstraints() {
        return constraints;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public int getLifetime() {
        return lifetime;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private int[] constraints = new int[0];
        private Trigger trigger = Trigger.executionWindow(0, 0);
        private int lifetime;
        private boolean recurring;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Job build() {
            if(service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
