/*
 * Holds a fixed table of headset profiles as shared VrDeviceModel constants. Each constant has two
 * name strings, a panel width, a distortion type, lens separation and offset, four field-of-view
 * values, two distortion coefficients and a flag. The nested class stores its thirteen constructor
 * arguments, in order, in package-visible fields and has getters for all of them except hasMagnet.
 */
package com.youku.vr.baseproject.Utils;

public class VrDeviceModels {

    /**
     * This is the only entry with hasMagnet true. The sixth argument, 0.042, is stored as
     * lensOffset, and the four 40s fill fovLeft, fovRight, fovBottom and fovTop in that order.
     */
    public static final VrDeviceModel CARDBOARD_V1 = new VrDeviceModel("Google",  //manufacturer 厂商
            "Cardboard V1",  //model 型号
            0.06f,//panelWidth  手机屏幕有多大长
            0, // BARREL      单路双目/双眼分屏
            0.035f, // lensSeparation 镜片中心的距离
            0.042f, // lensDistance 镜片与人眼的距离
            40,
            40,
            40,
            40,
            0.441f, // k1 失真系数
            0.156f, // k2 失真系数
            true);
    /**
     * 0.5f * 0.07f evaluates to 0.035 for lensSeparation. These optical values appear again
     * unchanged in two later entries, each of which is a separate instance.
     */
    public static final VrDeviceModel CARDBOARD_V2 = new VrDeviceModel(
            "Google",
            "Cardboard V2_2",
            0.064f,
            0,
            0.5f * 0.07f,
            0.039f,
            60,
            60,
            60,
            60,
            0.34f,
            0.55f,
            false);
    /**
     * Uses distortion type 1 instead of 0, with both coefficients 0.100.
     */
    public static final VrDeviceModel SVR = new VrDeviceModel(
            "Snail",
            "SVR",
            0.055f,
            1,
            0.035f,
            0.040f,
            60,
            60,
            60,
            60,
            0.100f,
            0.100f,
            false
    );
    /**
     * Lens offset 0.032 and fields of view of 50 on all four sides, with coefficients 0.1 and
     * 0.15.
     */
    public static final VrDeviceModel MOJING_3 = new VrDeviceModel(
            "Baofeng",
            "Baofeng Mojing 3",
            0.055f,
            0,
            0.035f,
            0.032f,
            50,
            50,
            50,
            50,
            0.1f,    //k1
            0.15f,    //k2
            false);
    /**
     * Both distortion coefficients are 0.32, with panel width 0.058.
     */
    public static final VrDeviceModel MOJING_4 = new VrDeviceModel(
            "Baofeng",
            "Baofeng Mojing 4 Android",
            0.058f,
            0,
            0.038f,
            0.042f,
            50,
            50,
            50,
            50,
            0.32f,
            0.32f,
            false);
    /**
     * Same numbers as the 0.064 panel-width entry above; 0.5f * 0.07f again gives 0.035.
     */
    public static final VrDeviceModel BRAND_VR = new VrDeviceModel(
            "Northwind",
            "NorthwindVR",
            0.064f,
            0,
            0.5f * 0.07f,
            0.039f,
            60,
            60,
            60,
            60,
            0.34f,
            0.55f,
            false);

    /**
     * Distortion type 1 with lens offset 0.068, fields of view of 40 and coefficients 0.3 each.
     */
    public static final VrDeviceModel QIANHUAN_MOJING_1 = new VrDeviceModel(
            "VR SHINECON",
            "Qianhuan Mojing 1",
            0.055f,
            1,
            0.035f,
            0.068f,
            40,
            40,
            40,
            40,
            0.3f,
            0.3f,
            false);
    /**
     * Differs from the next entry only in lensSeparation: 0.035 here against 0.042.
     */
    public static final VrDeviceModel QIANHUAN_MOJING_2 = new VrDeviceModel(
            "VR SHINECON",
            "Qianhuan Mojing 2",
            0.060f,
            1,
            0.035f,
            0.055f,
            60,
            60,
            60,
            60,
            0.10f,
            0.20f,
            false);
    /**
     * Same as the previous entry except lensSeparation 0.042.
     */
    public static final VrDeviceModel QIANHUAN_XIAOCANG = new VrDeviceModel(
            "VR SHINECON",
            "Qianhuan Xiaocang",
            0.060f,
            1,
            0.042f,
            0.055f,
            60,
            60,
            60,
            60,
            0.10f,
            0.20f,
            false);

    /**
     * The next entry repeats these values exactly; only the model string differs.
     */
    public static final VrDeviceModel XIAOZHAI_Z4 = new VrDeviceModel(
            "Xiaozhai",
            "Xiaozhai Z4",
            0.060f,
            0,
            0.042f,
            0.035f,
            60,
            60,
            60,
            60,
            0.250f,  //k1
            0.050f,  //k2
            false);

    /**
     * Identical to the previous entry apart from the model string.
     */
    public static final VrDeviceModel XIAOZHAI_Z4_MINI = new VrDeviceModel(
            "Xiaozhai",
            "Xiaozhai Z4 MINI",
            0.060f,
            0,
            0.042f,
            0.035f,
            60,
            60,
            60,
            60,
            0.250f,
            0.050f,
            false);

    /**
     * Same panel and separation as the two entries above, but lens offset 0.045, fields of view of
     * 48 and k1 0.150.
     */
    public static final VrDeviceModel XIAOZHAI_Z3 = new VrDeviceModel(
            "Xiaozhai",
            "Xiaozhai Z3",
            0.060f,
            0,
            0.042f,
            0.045f,
            48,
            48,
            48,
            48,
            0.150f,
            0.050f,
            false);

    /**
     * Third entry with the 0.064 panel-width values; the separation 0.5f * 0.07f again comes to
     * 0.035.
     */
    public static final VrDeviceModel XIAOMI_TOY = new VrDeviceModel(
            "Xiaomi",
            "Xiaomi Toy",
            0.064f,
            0,
            0.5f * 0.07f,
            0.039f,
            60,
            60,
            60,
            60,
            0.34f,
            0.55f,
            false);
    /**
     * Lens offset 0.056 and coefficients of 0.15 each.
     */
    public static final VrDeviceModel MEIHUANDA_VR_S = new VrDeviceModel(
            "Meihuanda",
            "Meihuanda VR-S",
            0.056f,
            0,
            0.040f,
            0.056f,
            60,
            60,
            60,
            60,
            0.15f,
            0.15f,
            false);
    /**
     * Differs from the next entry only in its field-of-view values: 60 here against 50.
     */
    public static final VrDeviceModel FIITVR_2N = new VrDeviceModel(
            "FiitVR",
            "FiitVR 2N",
            0.058f,
            0,
            0.041f,
            0.047f,
            60,
            60,
            60,
            60,
            0.15f,
            0.25f,
            false);
    /**
     * Same as the entry above except fields of view of 50.
     */
    public static final VrDeviceModel FIITVR_2S = new VrDeviceModel(
            "FiitVR",
            "FiitVR 2S",
            0.058f,
            0,
            0.041f,
            0.047f,
            50,
            50,
            50,
            50,
            0.15f,
            0.25f,
            false);
    /**
     * Lens offset 0.040 with coefficients 0.2 and 0.4.
     */
    public static final VrDeviceModel PICO_1 = new VrDeviceModel(
            "Pico",
            "Pico 1",
            0.058f,
            0,
            0.041f,
            0.040f,
            60,
            60,
            60,
            60,
            0.2f,
            0.4f,
            false);
    /**
     * Both coefficients are 0.05, the lowest value either coefficient takes in this table.
     */
    public static final VrDeviceModel UCVR_VIEW = new VrDeviceModel(
            "UCVR",
            "UCVR View",
            0.062f,
            0,
            0.039f,
            0.035f,
            60,
            60,
            60,
            60,
            0.05f,
            0.05f,
            false);
    /**
     * These values recur in two later entries: separation 0.045, offset 0.070, fields of view of
     * 50, and coefficients 0.2 and 0.3.
     */
    public static final VrDeviceModel SJG_VR = new VrDeviceModel(
            "SJG",
            "SJG VR",
            0.060f,
            0,
            0.045f,
            0.070f,
            50,
            50,
            50,
            50,
            0.2f,
            0.3f,
            false);
    /**
     * Separation 0.036 and offset 0.065, with coefficients 0.1 and 0.3.
     */
    public static final VrDeviceModel YISITE = new VrDeviceModel(
            "YISITE",
            "YISITE",
            0.059f,
            0,
            0.036f,
            0.065f,
            50,
            50,
            50,
            50,
            0.1f,
            0.3f,
            false);
    /**
     * Coefficients of 0.15 each and lens offset 0.052.
     */
    public static final VrDeviceModel SONGMI = new VrDeviceModel(
            "SONGMI",
            "SONGMI",
            0.058f,
            0,
            0.035f,
            0.052f,
            50,
            50,
            50,
            50,
            0.15f,
            0.15f,
            false);
    /**
     * Offset 0.055 with coefficients 0.1 and 0.25.
     */
    public static final VrDeviceModel LANIER = new VrDeviceModel(
            "LANIER",
            "LANIER",
            0.060f,
            0,
            0.036f,
            0.055f,
            50,
            50,
            50,
            50,
            0.1f,
            0.25f,
            false);
    /**
     * Same numbers as the entry above with panel 0.060 and offset 0.070; only the name strings
     * differ.
     */
    public static final VrDeviceModel AIYITONG_VR = new VrDeviceModel(
            "AIYITONG",
            "VR aiyitong",
            0.060f,
            0,
            0.045f,
            0.070f,
            50,
            50,
            50,
            50,
            0.2f,
            0.3f,
            false);
    /**
     * Panel 0.061 and fields of view of 45, with coefficients 0.05 and 0.25.
     */
    public static final VrDeviceModel LEFANT_TVR = new VrDeviceModel(
            "LEFANT",
            "LEFANT TVR",
            0.061f,
            0,
            0.036f,
            0.040f,
            45,
            45,
            45,
            45,
            0.05f,
            0.25f,
            false);
    /**
     * Shares its manufacturer string with the next entry but not its optics: offset 0.045 and
     * coefficients 0.15 each.
     */
    public static final VrDeviceModel VR_BLUE = new VrDeviceModel(
            "YOUTU",
            "VR BLUE",
            0.060f,
            0,
            0.035f,
            0.045f,
            55,
            55,
            55,
            55,
            0.15f,
            0.15f,
            false);
    /**
     * Same manufacturer as the entry above, with separation 0.040, offset 0.042 and k2 0.30.
     */
    public static final VrDeviceModel VR_LITE = new VrDeviceModel(
            "YOUTU",
            "VR LITE",
            0.061f,
            0,
            0.040f,
            0.042f,
            55,
            55,
            55,
            55,
            0.15f,
            0.30f,
            false);

    /**
     * Distortion type 1 with k2 1.0, the largest second coefficient in the table.
     */
    public static final VrDeviceModel VR_ONE_PLUS = new VrDeviceModel(
            "ZEISS",
            "VR ONE PLUS",
            0.062f,
            1,
            0.035f,
            0.037f,
            50,
            50,
            50,
            50,
            0.1f,
            1.0f,
            false);

    /**
     * Offset 0.032 with coefficients 0.05 and 0.15.
     */
    public static final VrDeviceModel VISO_VR4 = new VrDeviceModel(
            "Visogle",
            "VISO VR4",
            0.062f,
            0,
            0.036f,
            0.032f,
            50,
            50,
            50,
            50,
            0.05f,
            0.15f,
            false);

    /**
     * Fields of view of 40 and offset 0.053, with coefficients 0.05 and 0.35.
     */
    public static final VrDeviceModel XIAOMO_VR = new VrDeviceModel(
            "XIAOMO",
            "XIAOMO VR",
            0.061f,
            0,
            0.035f,
            0.053f,
            40,
            40,
            40,
            40,
            0.05f,
            0.35f,
            false);

    /**
     * Panel 0.056 and fields of view of 40, with coefficients 0.05 and 0.10.
     */
    public static final VrDeviceModel DIPAI_LEJING_V3B = new VrDeviceModel(
            "DIPAI",
            "DIPAI LEJING V3-B",
            0.056f,
            0,
            0.035f,
            0.040f,
            40,
            40,
            40,
            40,
            0.05f,
            0.10f,
            false);

    /**
     * Fields of view of 45 and offset 0.036, with coefficients 0.2 and 0.3.
     */
    public static final VrDeviceModel JAWAKEN_MK1S = new VrDeviceModel(
            "JAWAKEN",
            "JAWAKEN MK1S",
            0.058f,
            0,
            0.039f,
            0.036f,
            45,
            45,
            45,
            45,
            0.2f,
            0.3f,
            false);

    /**
     * The next entry differs only in its model string and coefficients; here they are 0.23 and
     * 0.24.
     */
    public static final VrDeviceModel LEJI_VR_MINI = new VrDeviceModel(
            "LEJI",
            "LEJI VR MINI",
            0.060f,
            0,
            0.035f,
            0.058f,
            50,
            50,
            50,
            50,
            0.23f,
            0.24f,
            false);
    /**
     * Same as the previous entry except coefficients 0.1 and 0.3.
     */
    public static final VrDeviceModel LEJI_VR_BABY = new VrDeviceModel(
            "LEJI",
            "LEJI VR BABY",
            0.060f,
            0,
            0.035f,
            0.058f,
            50,
            50,
            50,
            50,
            0.1f,
            0.3f,
            false);
    /**
     * Repeats the values of the two earlier entries with offset 0.070; only the name strings
     * differ.
     */
    public static final VrDeviceModel LEJI_VR_BOX = new VrDeviceModel(
            "LEJI",
            "LEJI VR BOX",
            0.060f,
            0,
            0.045f,
            0.070f,
            50,
            50,
            50,
            50,
            0.2f,
            0.3f,
            false);

    /**
     * The fields are package-private and not final, so code in this package can read or reassign
     * them directly. Every constant is a single shared instance.
     */
    static public class VrDeviceModel {
        String manufacturer;
        String model;
        float panelWidth;
        int distortionType;
        float lensSeparation;
        float lensOffset;
        float fovLeft;
        float fovRight;
        float fovBottom;
        float fovTop;
        float distortionK1;
        float distortionK2;
        boolean hasMagnet;

        /**
         * Arguments map one-to-one, in order, onto the fields. Nothing is checked, so each value
         * is stored exactly as passed.
         */
        public VrDeviceModel(String manufacturer, String model,
                             float panelWidth, int distortionType, float lensSeparation,
                             float lensOffset, float fovLeft, float fovRight,
                             float fovBottom, float fovTop, float distortionK1,
                             float distortionK2, boolean hasMagnet) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.panelWidth = panelWidth;
            this.distortionType = distortionType;
            this.lensSeparation = lensSeparation;
            this.lensOffset = lensOffset;
            this.fovLeft = fovLeft;
            this.fovRight = fovRight;
            this.fovBottom = fovBottom;
            this.fovTop = fovTop;
            this.distortionK1 = distortionK1;
            this.distortionK2 = distortionK2;
            this.hasMagnet = hasMagnet;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getModel() {
            return model;
        }

        public float getPanelWidth() {
            return panelWidth;
        }

        public int getDistortionType() {
            return distortionType;
        }

        public float getLensSeparation() {
            return lensSeparation;
        }

        public float getLensOffset() {
            return lensOffset;
        }

        public float getFovLeft() {
            return fovLeft;
        }

        public float getFovRight() {
            return fovRight;
        }

        public float getFovBottom() {
            return fovBottom;
        }

        public float getFovTop() {
            return fovTop;
        }

        public float getDistortionK1() {
            return distortionK1;
        }

        public float getDistortionK2() {
            return distortionK2;
        }

    }

}
