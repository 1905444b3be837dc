package com.azhon.appupdate.listener;

/**
 * Stand-in for AppUpdate's button listener: told which of the update dialog's buttons was pressed.
 */
public interface OnButtonClickListener {
    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
