/*
 * Enums for the app's list sorting, list filtering and reminder choices. The settings keep each
 * choice as its constant's name, so renaming a constant would make Enum.valueOf throw for a value
 * already stored under the old name.
 */
package com.seltalin.saluto.utils;

/**
 * The app's choices, stored in the settings by their names (String.valueOf).
 */
public class MyConsts {

    public enum DaysListSorting {
        DaysSortABC,
        DaysSortByCalendar,
        DaysSortByContactsCount
    }

    /**
     * The names are used as written, because they are the stored values.
     */
    public enum DaysListFiltering {
        DaysShowAllNonHiden,
        DaysShowAllNamedaysNonHiden,
        DaysShowAllOtherDaysNonHiden,
        DaysShowHiden
    }

    public enum ContactsListSorting {
        ContactsSortByABC,
        ContactsSortByBirthday
    }

    public enum ContactsListFiltering {
        ContactsShowAllNonHiden,
        ContactsShowCloseNonHiden,
        ContactsShowHiden
    }

    public enum ReminderBirthdays {
        ReminderBirthdaysOff,
        ReminderBirthdaysOnImportantOnly,
        ReminderBirthdaysOnAll
    }

    public enum ReminderNamedays {
        ReminderNamedaysOff,
        ReminderNamedaysOnImportantOnly,
        ReminderNamedaysOnAll
    }

    public enum ReminderImportantDays {
        ReminderImportantDaysOff,
        ReminderImportantDaysOnImportantOnly,
        ReminderImportantDaysOnAll
    }
}
