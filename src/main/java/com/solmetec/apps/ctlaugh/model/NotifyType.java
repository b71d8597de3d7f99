/*
 * Kinds of NotifyMessage sent over EventBus: player states, download steps and history changes;
 * App acts only on E_PLAY_COMPLETE.
 */
package com.solmetec.apps.ctlaugh.model;

public enum NotifyType {
    E_PLAY_READY,
    E_PLAY_START,
    E_PLAY_PAUSE,
    E_PLAY_STOP,
    E_PLAY_COMPLETE,
    E_PLAY_PROGRESS,
    E_PLAY_ERROR,
    E_DOWN_ADD,
    E_DOWN_START,
    E_DOWN_PROGRESS,
    E_DOWN_SUC,
    E_DOWN_ERR,
    E_DOWN_CANCEL,
    E_DOWN_DELETE,
    E_HISTORY_CHG,
}
