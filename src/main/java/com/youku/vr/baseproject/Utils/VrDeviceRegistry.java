/*
 * Holds a static catalogue of VR headset brands, each a DeviceModel that bundles a display name,
 * its model names and three tables keyed by model name. These tables give a VrDeviceModels type, a
 * mipmap icon id and a second name string for each model. allModels lists the brands in a fixed
 * order, modelsByName finds a brand by its name, and orderByName gives that brand's index in
 * allModels. isSupported checks a (brand, model) pair against modelsByName and then that brand's
 * type table, and getType turns the same pair into a type, falling back to defaultType. Static
 * fields initialise in textual order, so the brand constants must stay above allModels,
 * modelsByName and orderByName, or those would capture nulls.
 */
package com.youku.vr.baseproject.Utils;

import android.text.TextUtils;

import com.youku.vr.baseproject.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VrDeviceRegistry {

    /**
     * Single-model brand: multi is false and the brand key equals its only model key, so
     * isSupported accepts it only when that one string is passed as both brand and model.
     */
    public final static DeviceModel xiaomi = new DeviceModel(
            false, "小米", new String[]{"小米"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("小米", VrDeviceModels.XIAOMI_TOY);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("小米", R.mipmap.ic_xiaomi_toy);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("小米", "XiaomiToy");
                }
            });

    /**
     * Multi-model brand: every name in the array needs a key in all three tables, since a name
     * missing from a table makes that table's get return null for it.
     */
    public final static DeviceModel cardboard = new DeviceModel(
            true, "Cardboard", new String[]{"Cardboard2", "Cardboard1"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("Cardboard2", VrDeviceModels.CARDBOARD_V2);
                    put("Cardboard1", VrDeviceModels.CARDBOARD_V1);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("Cardboard2", R.mipmap.ic_cardboard2);
                    put("Cardboard1", R.mipmap.ic_cardboard1);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("Cardboard2", "Cardboard2");
                    put("Cardboard1", "Cardboard1");
                }
            });

    /**
     * The brand key is not itself a model key here, so isSupported with the brand name as both
     * arguments is false and getType returns defaultType.
     */
    public final static DeviceModel stormMirror = new DeviceModel(
            true, "暴风魔镜", new String[]{"暴风魔镜4", "暴风魔镜3"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("暴风魔镜4", VrDeviceModels.MOJING_4);
                    put("暴风魔镜3", VrDeviceModels.MOJING_3);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("暴风魔镜4", R.mipmap.ic_storm_player_4);
                    put("暴风魔镜3", R.mipmap.ic_storm_player_3);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("暴风魔镜4", "Baofeng4");
                    put("暴风魔镜3", "Baofeng3");
                }
            });

    /**
     * The array order is the order kept in modelNames; Hashtable iteration order is unspecified,
     * so any ordered listing has to come from the list, not from these tables.
     */
    public final static DeviceModel qianhuanMirror = new DeviceModel(
            true, "千幻魔镜", new String[]{"千幻小苍", "千幻魔镜2", "千幻魔镜1"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("千幻小苍", VrDeviceModels.QIANHUAN_XIAOCANG);
                    put("千幻魔镜2", VrDeviceModels.QIANHUAN_MOJING_2);
                    put("千幻魔镜1", VrDeviceModels.QIANHUAN_MOJING_1);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("千幻小苍", R.mipmap.ic_qianhuan_xiaocang);
                    put("千幻魔镜2", R.mipmap.ic_qianhuan_mojing_2);
                    put("千幻魔镜1", R.mipmap.ic_qianhuan_mojing_1);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("千幻小苍", "QianhuanXiaocang");
                    put("千幻魔镜2", "Qianhuan2");
                    put("千幻魔镜1", "Qianhuan1");
                }
            });

    /**
     * Lookups are exact string matches, so a key with an inner space, such as the middle one here,
     * must be passed with the same spacing and case.
     */
    public final static DeviceModel xiaozhai = new DeviceModel(
            true, "小宅", new String[]{"小宅Z4", "小宅Z4 MINI", "小宅Z3"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("小宅Z4", VrDeviceModels.XIAOZHAI_Z4);
                    put("小宅Z4 MINI", VrDeviceModels.XIAOZHAI_Z4_MINI);
                    put("小宅Z3", VrDeviceModels.XIAOZHAI_Z3);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("小宅Z4", R.mipmap.ic_xiaozhai_z4);
                    put("小宅Z4 MINI", R.mipmap.ic_xiaozhai_z4_mini);
                    put("小宅Z3", R.mipmap.ic_xiaozhai_z3);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("小宅Z4", "XiaozhaiZ4");
                    put("小宅Z4 MINI", "XiaozhaiZ4Mini");
                    put("小宅Z3", "XiaozhaiZ3");
                }
            });

    /**
     * The nameMap value differs from the model key; neither isSupported nor getType reads nameMap,
     * so it reaches callers only through getNameMap.
     */
    public final static DeviceModel lewei = new DeviceModel(
            false, "乐蜗", new String[]{"乐蜗"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("乐蜗", VrDeviceModels.SVR);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("乐蜗", R.mipmap.ic_lw_svr);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("乐蜗", "SnailVR");
                }
            });

    /**
     * Each R.mipmap id is a constant generated from the app's resources, so every icon named in
     * these tables must exist as a mipmap resource for the class to compile.
     */
    public final static DeviceModel pico = new DeviceModel(
            false, "Pico", new String[]{"Pico"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("Pico", VrDeviceModels.PICO_1);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("Pico", R.mipmap.ic_pico_1s);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("Pico", "Pico1");
                }
            });

    public final static DeviceModel ucvr = new DeviceModel(
            false, "UCVR", new String[]{"UCVR"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("UCVR", VrDeviceModels.UCVR_VIEW);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("UCVR", R.mipmap.ic_ucvr_view);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("UCVR", "UCVRView");
                }
            });

    /**
     * A brand whose model names differ from its own name cannot be matched by passing the brand
     * name as the model; only the listed model keys pass.
     */
    public final static DeviceModel fiitVr = new DeviceModel(
            true, "FiitVR", new String[]{"FiitVR 2N", "FiitVR 2S"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("FiitVR 2N", VrDeviceModels.FIITVR_2N);
                    put("FiitVR 2S", VrDeviceModels.FIITVR_2S);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("FiitVR 2N", R.mipmap.ic_fiitvr_2n);
                    put("FiitVR 2S", R.mipmap.ic_fiitvr_2s);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("FiitVR 2N", "Fiit2N");
                    put("FiitVR 2S", "Fiit2S");
                }
            });

    public final static DeviceModel meihuandaVr = new DeviceModel(
            false, "美幻达VR", new String[]{"美幻达VR"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("美幻达VR", VrDeviceModels.MEIHUANDA_VR_S);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("美幻达VR", R.mipmap.ic_meihuanda_vr_s);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("美幻达VR", "MeihuandaVR-S");
                }
            });

    public final static DeviceModel sjgVr = new DeviceModel(
            false, "SJG VR", new String[]{"SJG VR"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("SJG VR", VrDeviceModels.SJG_VR);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("SJG VR", R.mipmap.ic_sjg);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("SJG VR", "SJGVR");
                }
            });

    public final static DeviceModel yisite = new DeviceModel(
            false, "益思特", new String[]{"益思特"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("益思特", VrDeviceModels.YISITE);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("益思特", R.mipmap.ic_yisite);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("益思特", "YISITE");
                }
            });

    public final static DeviceModel songmi = new DeviceModel(
            false, "松觅", new String[]{"松觅"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("松觅", VrDeviceModels.SONGMI);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("松觅", R.mipmap.ic_songmi);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("松觅", "SONGMI");
                }
            });

    public final static DeviceModel lanier = new DeviceModel(
            false, "Lanier VR", new String[]{"Lanier VR"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("Lanier VR", VrDeviceModels.LANIER);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("Lanier VR", R.mipmap.ic_lanier);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("Lanier VR", "LanierVR");
                }
            });

    public final static DeviceModel aiyitong = new DeviceModel(
            false, "VR aiyitong", new String[]{"VR aiyitong"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("VR aiyitong", VrDeviceModels.AIYITONG_VR);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("VR aiyitong", R.mipmap.ic_vr_aiyitong);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("VR aiyitong", "VR_aiyitong");
                }
            });

    public final static DeviceModel lefantTvr = new DeviceModel(
            false, "乐帆TVR", new String[]{"乐帆TVR"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("乐帆TVR", VrDeviceModels.LEFANT_TVR);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("乐帆TVR", R.mipmap.ic_lefant_tvr);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("乐帆TVR", "LEFANT_TVR");
                }
            });

    /**
     * As for every multi brand, allNames here becomes the brand name followed by both model names,
     * in array order.
     */
    public final static DeviceModel youtu = new DeviceModel(
            true, "优兔", new String[]{"优兔BLUE", "优兔LITE"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("优兔BLUE", VrDeviceModels.VR_BLUE);
                    put("优兔LITE", VrDeviceModels.VR_LITE);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("优兔BLUE", R.mipmap.ic_youtu_blue);
                    put("优兔LITE", R.mipmap.ic_youtu_lite);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("优兔BLUE", "YOUTU_BLUE");
                    put("优兔LITE", "YOUTU_LITE");
                }
            });

    public final static DeviceModel zeissOnePlus = new DeviceModel(
            false, "VR ONE PLUS", new String[]{"VR ONE PLUS"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("VR ONE PLUS", VrDeviceModels.VR_ONE_PLUS);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("VR ONE PLUS", R.mipmap.ic_zeiss_one_plus);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("VR ONE PLUS", "ZEISS_VRONEPLUS");
                }
            });

    public final static DeviceModel viso = new DeviceModel(
            false, "VISO", new String[]{"VISO"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("VISO", VrDeviceModels.VISO_VR4);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("VISO", R.mipmap.ic_visogle_vr4);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("VISO", "VISOGLE_VR4");
                }
            });

    public final static DeviceModel xiaomo = new DeviceModel(
            false, "小陌", new String[]{"小陌"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("小陌", VrDeviceModels.XIAOMO_VR);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("小陌", R.mipmap.ic_vr_xiaomo);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("小陌", "XIAOMO_VR");
                }
            });

    public final static DeviceModel dipai = new DeviceModel(
            false, "嘀拍乐镜", new String[]{"嘀拍乐镜"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("嘀拍乐镜", VrDeviceModels.DIPAI_LEJING_V3B);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("嘀拍乐镜", R.mipmap.ic_vr_dipai);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("嘀拍乐镜", "DIPAI LEJING V3-B");
                }
            });

    public final static DeviceModel jawaken = new DeviceModel(
            false, "JAWAKEN", new String[]{"JAWAKEN"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("JAWAKEN", VrDeviceModels.JAWAKEN_MK1S);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("JAWAKEN", R.mipmap.ic_jawaken_mk1s);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("JAWAKEN", "JAWAKEN_MK1S");
                }
            });

    /**
     * Three model names, so modelNames gets three entries and allNames four, with the brand name
     * first.
     */
    public final static DeviceModel leji = new DeviceModel(
            true, "乐技", new String[]{"乐技MINI", "乐技BABY", "乐技BOX"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("乐技MINI", VrDeviceModels.LEJI_VR_MINI);
                    put("乐技BABY", VrDeviceModels.LEJI_VR_BABY);
                    put("乐技BOX", VrDeviceModels.LEJI_VR_BOX);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("乐技MINI", R.mipmap.ic_leji_mini);
                    put("乐技BABY", R.mipmap.ic_leji_baby);
                    put("乐技BOX", R.mipmap.ic_leji_box_2);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("乐技MINI", "LEJI_MINI");
                    put("乐技BABY", "LEJI_BABY");
                    put("乐技BOX", "LEJI_BOX");
                }
            });

    /**
     * The catch-all brand is registered like any other, so ("其它", "其它") resolves to BRAND_VR
     * rather than defaultType.
     */
    public final static DeviceModel others = new DeviceModel(
            false, "其它", new String[]{"其它"},
            new Hashtable<String, VrDeviceModels.VrDeviceModel>() {
                {
                    put("其它", VrDeviceModels.BRAND_VR);
                }
            },
            new Hashtable<String, Integer>() {
                {
                    put("其它", R.mipmap.ic_youkuvr_glasses);
                }
            },
            new Hashtable<String, String>() {
                {
                    put("其它", "others");
                }
            });

    /**
     * This is the same mipmap id the registry maps for the model whose type equals defaultType, so
     * changing one without the other makes the fallback icon and the fallback type disagree.
     */
    public static final int cardboardIconRes = R.mipmap.ic_cardboard2;
    /**
     * Returned by getType for every pair isSupported rejects; it is also the type of one
     * registered model, so a caller cannot tell a fallback from a real match by the value alone.
     */
    public static final VrDeviceModels.VrDeviceModel defaultType = VrDeviceModels.CARDBOARD_V2;

    /**
     * Positions 0 to 23 here are repeated by hand in orderByName, and getCount returns this
     * length, 24. A new brand needs an entry here, in modelsByName and in orderByName with the
     * next index.
     */
    public static final DeviceModel[] allModels = {xiaomi, cardboard, stormMirror, qianhuanMirror, xiaozhai, lewei, pico, ucvr, fiitVr,
            meihuandaVr, sjgVr, yisite, songmi, lanier, aiyitong, lefantTvr, youtu,
            zeissOnePlus, viso, xiaomo, dipai, jawaken, leji, others};

    /**
     * Each key must equal the name passed to that brand's constructor; the two are separate
     * literals, so a mismatch here makes isSupported reject the brand even though it sits in
     * allModels.
     */
    public static final Hashtable<String, DeviceModel> modelsByName = new Hashtable<String, DeviceModel>() {
        {
            put("小米", xiaomi);
            put("Cardboard", cardboard);
            put("暴风魔镜", stormMirror);
            put("千幻魔镜", qianhuanMirror);
            put("小宅", xiaozhai);
            put("乐蜗", lewei);
            put("Pico", pico);
            put("UCVR", ucvr);
            put("FiitVR", fiitVr);
            put("美幻达VR", meihuandaVr);
            put("SJG VR", sjgVr);
            put("益思特", yisite);
            put("松觅", songmi);
            put("Lanier VR", lanier);
            put("VR aiyitong", aiyitong);
            put("乐帆TVR", lefantTvr);
            put("优兔", youtu);
            put("VR ONE PLUS", zeissOnePlus);
            put("VISO", viso);
            put("小陌", xiaomo);
            put("嘀拍乐镜", dipai);
            put("JAWAKEN", jawaken);
            put("乐技", leji);
            put("其它", others);
        }
    };

    /**
     * Each value is the brand's index in allModels, from 0 for the first constant to 23 for the
     * catch-all, which equals allModels.length - 1.
     */
    public static final Hashtable<String, Integer> orderByName = new Hashtable<String, Integer>() {
        {
            put("小米", 0);
            put("Cardboard", 1);
            put("暴风魔镜", 2);
            put("千幻魔镜", 3);
            put("小宅", 4);
            put("乐蜗", 5);
            put("Pico", 6);
            put("UCVR", 7);
            put("FiitVR", 8);
            put("美幻达VR", 9);
            put("SJG VR", 10);
            put("益思特", 11);
            put("松觅", 12);
            put("Lanier VR", 13);
            put("VR aiyitong", 14);
            put("乐帆TVR", 15);
            put("优兔", 16);
            put("VR ONE PLUS", 17);
            put("VISO", 18);
            put("小陌", 19);
            put("嘀拍乐镜", 20);
            put("JAWAKEN", 21);
            put("乐技", 22);
            put("其它", 23);
        }
    };

    /**
     * 是否是支持的设备。
     * @param brand     品牌名
     * @param modelType 型号名
     * @return 品牌已登记且该品牌下有此型号时为 true
     **/
    public static boolean isSupported(String brand, String modelType) {
        // Null and empty strings both stop here before any lookup; Hashtable.containsKey throws
        // NullPointerException on a null key, so these checks must run first.
        if (brand == null || TextUtils.isEmpty(brand)) {
            return false;
        }
        if (modelType == null || TextUtils.isEmpty(modelType)) {
            return false;
        }
        // A brand name absent from modelsByName fails even if a DeviceModel with that name exists
        // in allModels.
        if (!modelsByName.containsKey(brand)) {
            return false;
        }
        DeviceModel model = modelsByName.get(brand);
        // A brand is accepted only if its typeMap holds the exact model key; iconMap and nameMap
        // are not consulted, so a model missing from them still counts as supported.
        if (model == null || model.getTypeMap() == null) {
            return false;
        }
        if (!model.getTypeMap().containsKey(modelType)) {
            return false;
        }
        return true;
    }

    /**
     * 获取设备型号对应的类型常量，不支持时返回默认类型。
     * @param brand     品牌名
     * @param modelType 型号名
     * @return 设备型号的类型常量
     **/
    public static VrDeviceModels.VrDeviceModel getType(String brand, String modelType) {
        // The chained gets cannot miss here, because isSupported returned true only when both the
        // brand key and the model key were present. Example: a single-model brand's name passed
        // twice yields its one type, while a multi brand's name passed twice fails the model check
        // and falls through to defaultType.
        if (isSupported(brand, modelType)) {
            return modelsByName.get(brand).getTypeMap().get(modelType);
        } else {
            return defaultType;
        }
    }

    /**
     * Counts brands, not models: 24 for the array above, whatever the number of model names inside
     * each brand.
     */
    public static int getCount() {
        return allModels.length;
    }

    /**
     * Holds one brand. The getters return the stored list and tables themselves, so any change
     * made through them alters the shared static entry seen by every caller.
     */
    public static class DeviceModel {
        private boolean multi;
        private String name;
        private List<String> modelNames;
        /**
         * The brand name followed by every model name, built only for multi brands and left null
         * otherwise.
         */
        private List<String> allNames;
        /**
         * Model name to type; the only table isSupported and getType read.
         */
        private Hashtable<String, VrDeviceModels.VrDeviceModel> typeMap;
        private Hashtable<String, Integer> iconMap;
        private Hashtable<String, String> nameMap;

        /**
         * The array's strings are copied into a fresh list, but the three tables are kept as
         * passed, not copied; a null modelNames array would throw in either loop.
         */
        public DeviceModel(boolean multi, String name, String[] modelNames,
                           Hashtable<String, VrDeviceModels.VrDeviceModel> typeMap,
                           Hashtable<String, Integer> iconMap,
                           Hashtable<String, String> nameMap) {
            this.multi = multi;
            this.name = name;
            this.modelNames = new ArrayList<>();
            this.typeMap = typeMap;
            this.iconMap = iconMap;
            this.nameMap = nameMap;
            // Example: multi true, name N and models {M1, M2} give modelNames [M1, M2] and
            // allNames [N, M1, M2]; with multi false the same call gives modelNames [M1, M2] and
            // allNames null.
            if (this.multi) {
                allNames = new ArrayList<>();
                allNames.add(this.name);
                for (String modelName : modelNames) {
                    allNames.add(modelName);
                    this.modelNames.add(modelName);
                }
            } else {
                allNames = null;
                for (String modelName : modelNames) {
                    this.modelNames.add(modelName);
                }
            }
        }

        /**
         * In this registry multi is true exactly for the brands given more than one model name,
         * and false for every single-model brand.
         */
        public boolean isMulti() {
            return multi;
        }

        public String getName() {
            return name;
        }

        /**
         * Same order as the array passed to the constructor, unlike the keys of the three tables.
         */
        public List<String> getModelNames() {
            return modelNames;
        }

        public Hashtable<String, VrDeviceModels.VrDeviceModel> getTypeMap() {
            return typeMap;
        }

        /**
         * Model name to a mipmap resource id, with keys matching those of typeMap.
         */
        public Hashtable<String, Integer> getIconMap() {
            return iconMap;
        }

        /**
         * Model name to the second name string, which nothing in this class reads.
         */
        public Hashtable<String, String> getNameMap() {
            return nameMap;
        }
    }/* class DeviceModel */

}
