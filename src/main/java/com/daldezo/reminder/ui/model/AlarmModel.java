package com.daldezo.reminder.ui.model;

/**
 * The model of presenters that keep no data of their own: only BaseModel's lifecycle.
 */
public class AlarmModel extends BaseModel {

    public AlarmModel() {

    }

}
