package com.youku.downloaddecapi;

public final class R {
    public static final class menu {
        public static final int main=0x7f0f0000;
    }
    public static final class string {
        public static final int action_settings=0x7f07004c;
        public static final int app_name=0x7f070057;
        
        public static final int hello_world=0x7f0700e3;
    }
    public static final class style {
        /**
            Base application theme.
         */
        public static final int AppBaseTheme=0x7f0a0005;
        /**
            Application theme.
         */
        public static final int AppTheme=0x7f0a008c;
        
    }
    
    public static final class layout {
    	public static final int activity_main=0x7f040025;
    }
    public static final class raw {
    	public static final int aes=0x7f060000;
    }
    public static final class dimen {
        /** 
         Default screen margins.
         */
    
        public static final int activity_horizontal_margin=0x7f09001c;
        
        public static final int activity_vertical_margin=0x7f090052;
    }
    public static final class id {
    	public static final int action_settings=0x7f0e02bb;
    }
    public static final class drawable {
    	public static final int ic_launcher=0x7f0200ba;
    }
}
