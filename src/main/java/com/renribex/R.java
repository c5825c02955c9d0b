package com.renribex;

public final class R {

    public static final class anim {
        public static final int overshoot_interpolator = 2130968599;
    }

    public static final class attr {
        public static final int accelerateLinearDecelerateProgressBarStyle = 2130772421;
        public static final int activePage = 2130772443;
        public static final int adapterViewFlipperStyle = 2130772433;
        public static final int animationOffset = 2130772441;
        public static final int autoStart = 2130772461;
        public static final int bounce = 2130772448;
        public static final int centerX = 2130772449;
        public static final int centerY = 2130772450;
        public static final int clickWheelViewStyle = 2130772422;
        public static final int dotColor = 2130772437;
        public static final int dotCount = 2130772442;
        public static final int dotRadius = 2130772435;
        public static final int dotSpacing = 2130772436;
        public static final int duration = 2130772434;
        public static final int flingEnabled = 2130772451;
        public static final int flipInterval = 2130772460;
        public static final int fontPath = 2130772456;
        public static final int fontTextViewStyle = 2130772423;
        public static final int gravity = 2130772440;
        public static final int inAnimation = 2130772458;
        public static final int interpolator = 2130772439;
        public static final int layout_gravity = 2130772457;
        public static final int maxAmplitude = 2130772452;
        public static final int maxDepth = 2130772455;
        public static final int maxRotateDegree = 2130772454;
        public static final int orientation = 2130772453;
        public static final int outAnimation = 2130772459;
        public static final int pageCount = 2130772444;
        public static final int pageIndicatorStyle = 2130772424;
        public static final int radius = 2130772438;
        public static final int sectorViewStyle = 2130772425;
        public static final int shelfGalleryStyle = 2130772426;
        public static final int showPage = 2130772446;
        public static final int slideTileViewStyle = 2130772427;
        public static final int snapVelocity = 2130772447;
        public static final int tileButtonStyle = 2130772428;
        public static final int toggle = 2130772445;
        public static final int toggleViewStyle = 2130772429;
        public static final int waveLayoutStyle = 2130772430;
        public static final int webImageViewStyle = 2130772431;
        public static final int workspaceStyle = 2130772432;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427435;
        public static final int activity_vertical_margin = 2131427436;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837888;
    }

    public static final class id {
        public static final int accelerateLinearDecelerateProgressBar = 2131230808;
        public static final int action_settings = 2131231574;
        public static final int auto = 2131230805;
        public static final int bottom = 2131230754;
        public static final int center = 2131230802;
        public static final int clickWheelView = 2131230809;
        public static final int horizontal = 2131230766;
        public static final int left = 2131230797;
        public static final int off = 2131230804;
        public static final int on = 2131230803;
        public static final int pageIndicator = 2131230810;
        public static final int right = 2131230798;
        public static final int sectorView = 2131230807;
        public static final int shelfGallery = 2131230811;
        public static final int toggleHandle = 2131230813;
        public static final int toggleOff = 2131230814;
        public static final int toggleOn = 2131230815;
        public static final int toggleView = 2131230812;
        public static final int top = 2131230755;
        public static final int vertical = 2131230765;
        public static final int waveLayout = 2131230817;
        public static final int workspace = 2131230806;
        public static final int workspaceIngnore = 2131230816;
    }

    public static final class layout {
        public static final int activity_main = 2130903092;
    }

    public static final class menu {
        public static final int main = 2131623937;
    }

    public static final class string {
        public static final int action_settings = 2131099938;
        public static final int app_name = 2131099686;
        public static final int hello_world = 2131099939;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361796;
        public static final int AppTheme = 2131361797;
    }

    public static final class styleable {
        public static final int[] AccelerateLinearDecelerateProgressBar = {2130772434, 2130772435, 2130772436, 2130772437, 2130772442};
        public static final int AccelerateLinearDecelerateProgressBar_duration = 0;
        public static final int AccelerateLinearDecelerateProgressBar_dotRadius = 1;
        public static final int AccelerateLinearDecelerateProgressBar_dotSpacing = 2;
        public static final int AccelerateLinearDecelerateProgressBar_dotColor = 3;
        public static final int AccelerateLinearDecelerateProgressBar_dotCount = 4;
        public static final int[] AdapterViewFlipper = {2130772458, 2130772459, 2130772460, 2130772461};
        public static final int AdapterViewFlipper_inAnimation = 0;
        public static final int AdapterViewFlipper_outAnimation = 1;
        public static final int AdapterViewFlipper_flipInterval = 2;
        public static final int AdapterViewFlipper_autoStart = 3;
        public static final int[] AdapterViewFlipper_Layout = {2130772457};
        public static final int AdapterViewFlipper_Layout_layout_gravity = 0;
        public static final int[] ClickWheelView = {2130772438, 2130772449, 2130772450, 2130772451};
        public static final int ClickWheelView_radius = 0;
        public static final int ClickWheelView_centerX = 1;
        public static final int ClickWheelView_centerY = 2;
        public static final int ClickWheelView_flingEnabled = 3;
        public static final int[] FontTextView = {2130772456};
        public static final int FontTextView_fontPath = 0;
        public static final int[] PageIndicator = {2130772435, 2130772436, 2130772437, 2130772443, 2130772444};
        public static final int PageIndicator_dotRadius = 0;
        public static final int PageIndicator_dotSpacing = 1;
        public static final int PageIndicator_dotColor = 2;
        public static final int PageIndicator_activePage = 3;
        public static final int PageIndicator_pageCount = 4;
        public static final int[] SectorView = {2130772434, 2130772438, 2130772439, 2130772440, 2130772441};
        public static final int SectorView_duration = 0;
        public static final int SectorView_radius = 1;
        public static final int SectorView_interpolator = 2;
        public static final int SectorView_gravity = 3;
        public static final int SectorView_animationOffset = 4;
        public static final int[] SlideTileView = new int[0];
        public static final int[] TileButton = {2130772454, 2130772455};
        public static final int TileButton_maxRotateDegree = 0;
        public static final int TileButton_maxDepth = 1;
        public static final int[] ToggleView = {2130772438, 2130772445};
        public static final int ToggleView_radius = 0;
        public static final int ToggleView_toggle = 1;
        public static final int[] WaveLayout = {2130772440, 2130772452, 2130772453};
        public static final int WaveLayout_gravity = 0;
        public static final int WaveLayout_maxAmplitude = 1;
        public static final int WaveLayout_orientation = 2;
        public static final int[] Workspace = {2130772434, 2130772439, 2130772446, 2130772447, 2130772448};
        public static final int Workspace_duration = 0;
        public static final int Workspace_interpolator = 1;
        public static final int Workspace_showPage = 2;
        public static final int Workspace_snapVelocity = 3;
        public static final int Workspace_bounce = 4;
    }
}
