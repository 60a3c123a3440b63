/*
 * Provides one shared Statistics instance, loaded reflectively from a named implementation class
 * when the class initializes. If that class is absent, a fallback is used; instantiation or access
 * errors are printed and rethrown, failing initialization.
 */
package org.zeroturnaround.javarebel;

public class StatisticsFactory {

  private static final Statistics INSTANCE;

  static {
    Statistics inst = null;

    try {
      Class klass = Class.forName("com.talnolio.javarebel.SDKStatisticsImpl");
      inst = (Statistics) klass.newInstance();
    }
    catch (ClassNotFoundException e) {
    }
    catch (InstantiationException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }

    if (inst == null) {
      // The fallback reports zero for every count, history length and duration.
      inst = new Statistics() {
        public int redeployCountLast30Days() {
          return 0;
        }

        public int redeployCountLast365Days() {
          return 0;
        }

        public int historyLengthInDays() {
          return 0;
        }

        public float redeployLengthInSeconds() {
          return 0;
        }
      };
    }

    INSTANCE = inst;
  }

  public static Statistics getInstance() {
    return INSTANCE;
  }

}
