package com.lihang.chart;

public final class R {

    private R() {
    }


    public static final class attr {

        private attr() {
        }

        public static final int cl_Y_dashColor = 2130968835;

        public static final int cl_Y_dashDivide = 2130968836;

        public static final int cl_Y_dashWith = 2130968837;

        public static final int cl_Y_dash_solidLength = 2130968838;

        public static final int cl_Y_showDash = 2130968839;

        public static final int cl_axesColor = 2130968840;

        public static final int cl_axesWidth = 2130968841;

        public static final int cl_background = 2130968842;

        public static final int cl_dashColor = 2130968843;

        public static final int cl_dashDivide = 2130968844;

        public static final int cl_dashStay_duration = 2130968845;

        public static final int cl_dashWith = 2130968846;

        public static final int cl_dash_solidLength = 2130968847;

        public static final int cl_divideColor = 2130968848;

        public static final int cl_divideHeight = 2130968849;

        public static final int cl_divideWith = 2130968850;

        public static final int cl_divide_hideOdd = 2130968851;

        public static final int cl_hideY = 2130968852;

        public static final int cl_isCurve = 2130968853;

        public static final int cl_isOnTouch = 2130968854;

        public static final int cl_lineAnim_duration = 2130968855;

        public static final int cl_max = 2130968856;

        public static final int cl_remind_backColor = 2130968857;

        public static final int cl_remind_textColor = 2130968858;

        public static final int cl_remind_textSize = 2130968859;

        public static final int cl_span = 2130968860;

        public static final int cl_textColor = 2130968861;

        public static final int cl_textSize = 2130968862;

        public static final int cv_animDuration = 2130969012;

        public static final int cv_background = 2130969013;

        public static final int cv_isAnim = 2130969014;

        public static final int cv_isArc = 2130969015;

        public static final int cv_rate = 2130969016;

        public static final int cv_startAngle = 2130969017;

        public static final int cv_textColor = 2130969018;

        public static final int cv_textSize = 2130969019;
    }


    public static final class styleable {

        private styleable() {
        }

        public static final int[] ChartCircleView = {
                2130969012, 2130969013, 2130969014, 2130969015,
                2130969016, 2130969017, 2130969018, 2130969019
        };

        public static final int ChartCircleView_cv_animDuration = 0;

        public static final int ChartCircleView_cv_background = 1;

        public static final int ChartCircleView_cv_isAnim = 2;

        public static final int ChartCircleView_cv_isArc = 3;

        public static final int ChartCircleView_cv_rate = 4;

        public static final int ChartCircleView_cv_startAngle = 5;

        public static final int ChartCircleView_cv_textColor = 6;

        public static final int ChartCircleView_cv_textSize = 7;

        public static final int[] ChartLineView = {
                2130968835, 2130968836, 2130968837, 2130968838,
                2130968839, 2130968840, 2130968841, 2130968842,
                2130968843, 2130968844, 2130968845, 2130968846,
                2130968847, 2130968848, 2130968849, 2130968850,
                2130968851, 2130968852, 2130968853, 2130968854,
                2130968855, 2130968856, 2130968857, 2130968858,
                2130968859, 2130968860, 2130968861, 2130968862
        };

        public static final int ChartLineView_cl_Y_dashColor = 0;

        public static final int ChartLineView_cl_Y_dashDivide = 1;

        public static final int ChartLineView_cl_Y_dashWith = 2;

        public static final int ChartLineView_cl_Y_dash_solidLength = 3;

        public static final int ChartLineView_cl_Y_showDash = 4;

        public static final int ChartLineView_cl_axesColor = 5;

        public static final int ChartLineView_cl_axesWidth = 6;

        public static final int ChartLineView_cl_background = 7;

        public static final int ChartLineView_cl_dashColor = 8;

        public static final int ChartLineView_cl_dashDivide = 9;

        public static final int ChartLineView_cl_dashStay_duration = 10;

        public static final int ChartLineView_cl_dashWith = 11;

        public static final int ChartLineView_cl_dash_solidLength = 12;

        public static final int ChartLineView_cl_divideColor = 13;

        public static final int ChartLineView_cl_divideHeight = 14;

        public static final int ChartLineView_cl_divideWith = 15;

        public static final int ChartLineView_cl_divide_hideOdd = 16;

        public static final int ChartLineView_cl_hideY = 17;

        public static final int ChartLineView_cl_isCurve = 18;

        public static final int ChartLineView_cl_isOnTouch = 19;

        public static final int ChartLineView_cl_lineAnim_duration = 20;

        public static final int ChartLineView_cl_max = 21;

        public static final int ChartLineView_cl_remind_backColor = 22;

        public static final int ChartLineView_cl_remind_textColor = 23;

        public static final int ChartLineView_cl_remind_textSize = 24;

        public static final int ChartLineView_cl_span = 25;

        public static final int ChartLineView_cl_textColor = 26;

        public static final int ChartLineView_cl_textSize = 27;
    }
}
