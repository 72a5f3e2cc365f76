/*
 * Bridges calls to the current player activity. Each method rereads UnityPlayer.currentActivity
 * and, only when it is a UnityPlayerActivity, forwards the call: navigation, loading, error and
 * prepare callbacks, and title and duration queries. Otherwise it does nothing or returns a
 * fallback value. No state is kept here, so results always follow whichever activity is current at
 * call time.
 */
package unity;

import com.unity3d.player.UnityPlayer;

public class UnityPlugin {

    public void GoBack(String videoStatus) {
        if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity instanceof UnityPlayerActivity) {
            UnityPlayerActivity player = (UnityPlayerActivity) UnityPlayer.currentActivity;
            player.goBack(videoStatus);
        }
    }

    public String Next(String isThirdPart) {
        if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity instanceof  UnityPlayerActivity) {
            UnityPlayerActivity player = (UnityPlayerActivity) UnityPlayer.currentActivity;
            String url = player.getNextVideoUrl(isThirdPart);
            return url;
        }

        // Without a player activity a fixed URL is returned: the "2d_" prefix, then the host from
        // AppConfig.host given a default host, then the file path. Previous builds the same URL
        // with a "3d_" prefix.
        return "2d_" + com.youku.vr.baseproject.Utils.AppConfig.host("http://203.0.113.28") + "/h264_cube.mp4";
    }

    public String Previous(String isThirdPart) {
        if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity instanceof  UnityPlayerActivity) {
            UnityPlayerActivity player = (UnityPlayerActivity) UnityPlayer.currentActivity;
            String url = player.getPreviousVideoUrl(isThirdPart);
            return url;
        }
        return "3d_" + com.youku.vr.baseproject.Utils.AppConfig.host("http://203.0.113.28") + "/h264_cube.mp4";
    }

    public void loadingComplete() {
        if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity instanceof  UnityPlayerActivity) {
            UnityPlayerActivity player = (UnityPlayerActivity) UnityPlayer.currentActivity;
            player.onLoadingComplete();
        }
    }
    public String getVideoTitle(){
        // instanceof is false for null, so no separate null check is needed; with no activity the
        // title is empty and duration below returns 0.
        if(UnityPlayer.currentActivity instanceof UnityPlayerActivity){
            return ((UnityPlayerActivity)UnityPlayer.currentActivity).getVideoTitle();
        }
        return "";
    }
    public long duration(){
        if(UnityPlayer.currentActivity instanceof UnityPlayerActivity){
            return ((UnityPlayerActivity)UnityPlayer.currentActivity).getVideoDuration();
        }
        return 0;
    }

    public void error(int arg1,String arg2){
        if((UnityPlayer.currentActivity instanceof UnityPlayerActivity)){
            ((UnityPlayerActivity)UnityPlayer.currentActivity).onMediaPlayerError(arg1,arg2);
        }
    }

    public void reduceReport(){
        if((UnityPlayer.currentActivity instanceof UnityPlayerActivity)){
            ((UnityPlayerActivity)UnityPlayer.currentActivity).onVideoPrepare();
        }
    }
}
