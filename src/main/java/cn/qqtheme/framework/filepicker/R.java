package cn.qqtheme.framework.filepicker;

public final class R
{
    public static final class drawable
    {
        public static final int file_picker_file;
        public static final int file_picker_folder = 2130837589;
        public static final int file_picker_home = 2130837590;
        public static final int file_picker_updir = 2130837591;
        
        static
        {
            file_picker_file = 2130837588;
        }
    }
    
    public static final class id
    {
        public static final int file_icon = 2131427676;
        public static final int file_name = 2131427677;
    }
    
    public static final class layout
    {
        public static final int file_item = 2130968644;
    }
    
    public static final class style
    {
        public static final int Animation_Popup = 2131296398;
    }
}
