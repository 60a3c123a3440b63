/*
 * Supplies one shared ServletListenerIntegration, chosen once when the class initializes. It loads
 * a named implementation class by reflection and, if that class is absent, uses an instance whose
 * methods do nothing, so callers can add and remove resource listeners without checking whether an
 * implementation exists.
 */
package org.zeroturnaround.javarebel;

public class ServletListenerIntegrationFactory {

  private static final ServletListenerIntegration INSTANCE;
  
  static {
    ServletListenerIntegration inst = null;
    try {
      Class integrationClass = Class.forName("com.talnolio.javarebel.SDKServletListenerIntegrationImpl");
      // newInstance needs an accessible no-argument constructor on the loaded class.
      inst = (ServletListenerIntegration)integrationClass.newInstance();
    } catch (ClassNotFoundException e) {
      // implementation not available, fall back to no-op below
    } catch (InstantiationException e) {
      // Rethrowing from the static initializer fails class initialization, so every later use of
      // this factory also fails instead of falling back to the no-op instance.
      e.printStackTrace();
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    
    if (inst == null) {
      inst = new ServletListenerIntegration() {
        public void addResourceListener(RebelServletContext context, ResourceEventListener listener) {
          // no-op
        }

        public void addResourceListener(RebelServletContext context, String path, ResourceEventListener listener) {
          // no-op
        }

        public void removeResourceListener(RebelServletContext context, ResourceEventListener listener) {
          // no-op
        }

        public void removeResourceListener(RebelServletContext context, String path, ResourceEventListener listener) {
          // no-op
        }

        public void removeResourceListener(ResourceEventListener listener) {
          // no-op
        }
      };
    }
    
    INSTANCE = inst;
  }
  
  public static ServletListenerIntegration getInstance() {
    return INSTANCE;
  }
  
  
}
