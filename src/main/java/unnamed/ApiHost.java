package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApiHost extends Lambda<String> implements Function0<String> {
   /** The setting that points the app at another API host (VK's own when unset). */
   public static final String HOST_SETTING = "vk.api.host";
   public static final ApiHost EMPTY_0 = new ApiHost(0);
   public static final ApiHost EMPTY_1 = new ApiHost(1);
   public static final ApiHost VK_API = new ApiHost(2);
   public final int kind;

   /**
    * Kind is not range-checked here, so an invalid kind fails only when invoke() is called.
    */
   public ApiHost(int kind) {
      super(0);
      this.kind = kind;
   }

   /**
    * Maps kind to a host string: 0 and 1 give an empty string, 2 gives the host setting, "api.vk.com" by default. Any other
    * kind throws a NullPointerException from throw null.
    */
   @Override
   public final String invoke() {
      String result;
      switch (this.kind) {
         case 0:
            result = "";
            break;
         case 1:
            result = "";
            break;
         case 2:
            result = System.getProperty(HOST_SETTING, "api.vk.com");
            break;
         default:
            throw null;
      }

      return result;
   }
}
