/*
 * Thread that, when started, passes its index and task name to a static entry point of
 * StyledSourceDocument for the given document, so that work runs off the starting thread.
 */
package obnotia.administration.editors;

class TaskThread extends Thread {
   private final int threadIndex;

   private final String taskName;

   private final StyledSourceDocument panel;

   TaskThread(StyledSourceDocument panel, int threadIndex, String taskName) {
      super();
      this.panel = panel;
      this.threadIndex = threadIndex;
      this.taskName = taskName;
   }

   /**
    * This method is overridden from the Thread class.
    */
   @Override
   public void run() {
      StyledSourceDocument.access$000(panel, threadIndex, taskName);
   }
}
