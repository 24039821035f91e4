package com.huawei.tep.component.task;

/**
 * Holds the task state, START until the task or a caller changes it.
 */
public abstract class BaseTask implements ITask {

    private volatile State state = State.START;

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setState(State state) {
        this.state = state;
    }
}
