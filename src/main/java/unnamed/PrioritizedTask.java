/*
 * Base for tasks that sort by level and then by a numeric priority. It has a checked flag that
 * toString shows as "[X]" or "[ ]", and subclasses supply execute.
 */
package unnamed;

public abstract class PrioritizedTask
        implements Comparable {
    public Integer priority;
    public boolean checked = false;
    public AccountSyncManagerOwner owner;

    // Higher level sorts first; equal levels sort by ascending priority value
    @Override
    public int compareTo(Object maybeTask) {
        PrioritizedTask task = (PrioritizedTask) maybeTask;

        // This task's level is always taken as NORMAL, and only the other task's getLevel is
        // consulted. Against HIGH the result is 2 minus 1, which is 1, so this task sorts after
        // it. At equal levels, priorities 3 and 5 give -2. A null priority fails on unboxing.
        Priority2 myLevel = Priority2.NORMAL;
        Priority2 otherLevel = task.getLevel();
        return (myLevel == otherLevel) ?
                (this.priority - task.priority)
                : (otherLevel.ordinal() - myLevel.ordinal());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(checked ? "[X] " : "[ ] ");
        sb.append(Priority2.NORMAL).append(" ").append(priority);
        return sb.toString();
    }

    public Priority2 getLevel() {
        return Priority2.NORMAL;
    }

    public abstract void execute();

    public enum Priority2 {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE;

        private Priority2() {
        }
    }
}
