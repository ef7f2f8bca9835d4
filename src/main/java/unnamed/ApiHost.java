package unnamed;

import k.l.c.j_2;

public final class ApiHost extends j_2 implements k.l.b.a {
   public static final ApiHost EMPTY_0 = new ApiHost(0);
   public static final ApiHost EMPTY_1 = new ApiHost(1);
   public static final ApiHost VK_API = new ApiHost(2);
   public final int kind;

   /**
    * Kind is not range-checked here, so an invalid kind fails only when b() is called.
    */
   public ApiHost(int kind) {
      super(0);
      this.kind = kind;
   }

   /**
    * Maps kind to a host string: 0 and 1 give an empty string, 2 gives "api.vk.com". Any other
    * kind throws a NullPointerException from throw null.
    */
   @Override
   public final Object b() {
      Object result;
      switch (this.kind) {
         case 0:
            result = "";
            break;
         case 1:
            result = "";
            break;
         case 2:
            result = "api.vk.com";
            break;
         default:
            throw null;
      }

      return result;
   }
}
