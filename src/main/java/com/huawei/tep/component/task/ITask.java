package com.huawei.tep.component.task;

/**
 * A unit of work run by a TaskManager. Its state is read by the task itself to stop early.
 */
public interface ITask extends Runnable {

    public static enum State {
        START, RUNNING, PAUSE, CANCEL, FINISH, ERROR
    }

    State getState();

    void setState(State state);
}
