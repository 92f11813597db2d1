/*
 * Immutable filter passed to ReminderDataSource query and search, built only through Builder,
 * whose fields are copied once at build time.
 */
package com.daldezo.reminder.repository;

import android.text.TextUtils;

public class ReminderQuery {

    private final int limit;
    /**
     * Builder offers no setter for it, so it keeps the Builder default of -1; the repository
     * clamps it with Math.max(offset, 0) on paged calls.
     */
    private final int offset;
    private final int category;
    private final long startTime;
    private final long endTime;
    private final String keyword;

    private ReminderQuery(Builder builder) {
        this.limit = builder.limit;
        this.offset = builder.offset;
        this.category = builder.category;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.keyword = builder.keyword;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getCategory() {
        return category;
    }

    /**
     * -1, the Builder default, means no category filter.
     */
    public boolean hasCategory() {
        return (category != -1);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * TextUtils.isEmpty is true for null or "", so keyword(null) and the default both read as no
     * keyword, and search then returns an empty list.
     */
    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    public static final class Builder {

        /**
         * In ReminderRepository, limit -1 selects the unpaged time-range load, 0 selects the range
         * load with its flags flipped, and a positive value selects a paged load.
         */
        private int limit = -1;
        private int offset = -1;
        private int category = -1;
        private long startTime = 0L;
        /**
         * With startTime 0, this default spans every non-negative time value.
         */
        private long endTime = Long.MAX_VALUE;
        private String keyword = "";

        public Builder limit(final int limit) {
            this.limit = limit;
            return this;
        }

        public Builder startTime(final long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder keyword(final String keyword) {
            this.keyword = keyword;
            return this;
        }

        public ReminderQuery build() {
            return new ReminderQuery(this);
        }

        public Builder category(final int category) {
            this.category = category;
            return this;
        }

        public Builder endTime(final long endTime) {
            this.endTime = endTime;
            return this;
        }

    }

}
