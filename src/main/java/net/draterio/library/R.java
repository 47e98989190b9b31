package net.draterio.library;

public final class R {
  public static final class drawable {
    public static final int logo = 2131165339;
    
    public static final int play = 2131165413;
  }
  
  public static final class id {
    public static final int gamesbywah = 2131230924;
    
    public static final int mainview = 2131230970;
    
    public static final int message = 2131230996;
    
    public static final int play = 2131231082;
  }
  
  public static final class layout {
    public static final int instructions = 2131427374;
  }
  
  public static final class string {
    public static final int about1 = 2131623964;
    
    public static final int moreapps = 2131624034;
    
    public static final int play = 2131624109;
  }
}
