/*
 * Plain mutable holder for one local video's name, path, date added, width, height and duration,
 * with a getter and setter for each field and a toString that lists all six.
 */
package com.youku.vr.localvideo;

public class LocalVideoInfo {

    //视频名字
    private String VideoName;
    //视频路径
    private String VideoPath;
    //视频添加日期
    private long VideoAddDate;
    //视频宽度
    private int VideoWidth;
    //视频高度
    private int VideoHeight;
    //视频时长
    private double VideoDuration;

    /**
     * The no-argument constructor leaves both strings null and every number zero until the setters
     * fill them.
     */
    public LocalVideoInfo() {
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public long getVideoAddDate() {
        return VideoAddDate;
    }

    public void setVideoAddDate(long videoAddDate) {
        VideoAddDate = videoAddDate;
    }

    /**
     * Height and width are stored as ints, the date added as a long and the duration as a double;
     * each accessor only reads or writes its own field.
     */
    public int getVideoHeight() {
        return VideoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        VideoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return VideoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        VideoWidth = videoWidth;
    }

    public double getVideoDuration() {
        return VideoDuration;
    }

    public void setVideoDuration(double videoDuration) {
        VideoDuration = videoDuration;
    }

    @Override
    public String toString() {
        // String fields are quoted in the output and numbers are not, so a video with no name set
        // prints as VideoName='null'.
        return "LocalVideoInfo{" +
                "VideoName='" + VideoName + '\'' +
                ", VideoPath='" + VideoPath + '\'' +
                ", VideoAddDate=" + VideoAddDate +
                ", VideoWidth=" + VideoWidth +
                ", VideoHeight=" + VideoHeight +
                ", VideoDuration=" + VideoDuration +
                '}';
    }
}
