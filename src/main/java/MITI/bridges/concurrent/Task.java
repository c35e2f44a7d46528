/*
 * Base for pool tasks, adding start and error message hooks that do nothing by default.
 */
package MITI.bridges.concurrent;

import MITI.util.thread.SimpleTask;

public abstract class Task extends SimpleTask
{
    public void displayStartMessage() {
    }
    
    public void displayErrorMessage() {
    }
}
