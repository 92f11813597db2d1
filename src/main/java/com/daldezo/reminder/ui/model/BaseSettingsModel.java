/*
 * An empty subclass of PaginatedModel that gives settings models a shared base type.
 */
package com.daldezo.reminder.ui.model;

public class BaseSettingsModel extends PaginatedModel
{
}
