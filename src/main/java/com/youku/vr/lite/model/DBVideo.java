/*
 * Holds one video record as a mutable bean: its identity, display text and images, counters and
 * flags, share links, playback type codes and live-broadcast fields. It has no behaviour beyond
 * storing and returning values, and there is no validation, shared state or required call order.
 * Three constructors fill it to different depths: none, the full 24-argument one, or the id alone.
 * Any field left unset stays null for wrapper types and 0 for primitives, except the four playback
 * type codes, which start at 1.
 */
package com.youku.vr.lite.model;

import java.util.Date;

public class DBVideo {

    /**
     * An Integer rather than a Boolean, and nothing here reads its values; it is null unless the
     * full constructor or the setter supplies it.
     */
    private Integer isParanoma;
    /**
     * The only field the single-argument constructor fills.
     */
    private String videoID;
    //视频图片
    private String videoThumb;
    private String videoBigThumb;
    private String videoTitle;
    /**
     * A boxed Double, so it stays null, not 0.0, when the no-argument or id-only constructor is
     * used.
     */
    private Double duration;//时长
    
    private String showid;
    /**
     * Kept as a raw String and never parsed. Nothing here keeps it consistent with timestamp or
     * createTime.
     */
    private String published;//时间
  
    /**
     * Boolean wrappers here have three states: null, true and false. Auto-unboxing a getter result
     * that is null into boolean throws NullPointerException.
     */
    private Boolean isFavorite;
    private Long favorCount;//点赞数
    
    private Boolean isPlay;//是否已播放
    private Long playCount;//播放数
    private Boolean isRecommend;//是否 推荐
    private String intro;
    private String shareUrl;//分享链接
    private String sharePic;//分享图片
    
    /**
     * A separate Long from createTime; neither is derived from the other.
     */
    private Long timestamp;//时间戳
    private String userStr;
    /**
     * The Date reference is stored and returned as given, so a caller that later mutates that Date
     * changes this record too.
     */
    private Date createTime;
    
    /**
     * 画幅格式
     */
    private int formatRat;
    
    // 播放信息
    
    /**
     * 标清高清
     * 1:默认
     */
    private int encodingType = 1;
    /**
     * 转码类型
     * 1:默认
     */
    private int transcodingType = 1;
    /**
     * 旋转类型
     * 1:默认
     */
    private int rotateType = 1;
    /**
     * 维度类型
     * 1:默认
     */
    private int dimensionType = 1;
    
    /**
     * Set only through its setter, so it reads 0 after any constructor.
     */
    private int zid;
    private String provider;
    // 直播信息
    private int liveStatus;
    /**
     * None of the live fields are filled by any constructor. An unset liveStatus or count reads 0
     * and cannot be told apart from an explicit 0.
     */
    private String detailUrl;
    private String place;
    private int position;
    private String beginTime;
    private int countDown;
    private int pastTime;
    private int onlineCount;
    private String providerPic;

  /**
   * Leaves the four playback type codes at their initializer value of 1. formatRat stays 0 and
   * every wrapper field stays null.
   */
  public DBVideo() {
      
  }
  
  /**
   * Copies its arguments field by field in declaration order. It does not touch zid, provider or
   * any live field. Many neighbouring parameters share a type, so swapped String or int arguments
   * still compile. Passing 0 for a type code stores 0, replacing the default 1.
   */
  public DBVideo(Integer isParanoma, String videoID, String videoThumb,String videoBigThumb, String videoTitle, Double duration,String showid, 
      String published, Boolean isFavorite, Long favorCount, Boolean isPlay,
      Long playCount, Boolean isRecommend, String intro,String shareUrl,String sharePic,
      Long timestamp,String userStr, Date createTime,int formatRat,int encodingType ,int transcodingType,int rotateType ,int dimensionType) {
      this.isParanoma=isParanoma;
      this.videoID=videoID;
      this.videoThumb=videoThumb;
      this.videoBigThumb=videoBigThumb;
      this.videoTitle=videoTitle;
      this.duration=duration;
      this.showid=showid;
      this.published=published;
      this.isFavorite=isFavorite;
      this.favorCount=favorCount;
      this.isPlay=isPlay;
      this.playCount=playCount;
      this.isRecommend=isRecommend;
      this.intro=intro;
      this.shareUrl=shareUrl;
      this.sharePic=sharePic;
      
      this.timestamp=timestamp;
      this.userStr=userStr;
      this.createTime=createTime;
      
      // formatRat has no initializer, so the other two constructors leave it at 0.
      this.formatRat = formatRat;
      this.encodingType=encodingType;
      this.transcodingType=transcodingType;
      this.rotateType=rotateType;
      this.dimensionType=dimensionType;
  }

  /**
   * Sets only videoID; for example, new DBVideo("x") has encodingType 1, playCount null and zid 0.
   */
  public DBVideo(String videoID) {
    this.videoID = videoID;
  }
  
    public Integer getIsParanoma() {
        return isParanoma;
    }

    public void setIsParanoma(Integer isParanoma) {
        this.isParanoma = isParanoma;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getVideoBigThumb() {
        return videoBigThumb;
    }

    public void setVideoBigThumb(String videoBigThumb) {
        this.videoBigThumb = videoBigThumb;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public String getShowid() {
        return showid;
    }
  
    public void setShowid(String showid) {
        this.showid = showid;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    /**
     * May return null, not false, when the value was never set.
     */
    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Long getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(Long favorCount) {
        this.favorCount = favorCount;
    }

    public Boolean getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(Boolean isPlay) {
        this.isPlay = isPlay;
    }

    public Long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(Long playCount) {
        this.playCount = playCount;
    }

    public Boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserStr() {
        return userStr;
    }

    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns 0 when setZid was never called.
     */
    public int getZid() {
		return zid;
	}

	public void setZid(int zid) {
		this.zid = zid;
	}
	
	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}
	
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

    public String getBeginTime() {
        return beginTime;
    }
  
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
  
    public int getCountDown() {
        return countDown;
    }
  
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
  
    public int getPastTime() {
        return pastTime;
    }
  
    public void setPastTime(int pastTime) {
        this.pastTime = pastTime;
    }
  
    public int getOnlineCount() {
        return onlineCount;
    }
  
    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    /**
     * Stores the value with no check, like every setter here.
     */
    public void setProviderPic(String providerPic) {
        this.providerPic = providerPic;
    }
    
    public String getProviderPic() {
        return providerPic;
    }
    
	public void setFormatRat(int formatRat) {
		this.formatRat = formatRat;
	}
	
	public int getFormatRat() {
		return formatRat;
	}
	
	/**
	 * Accepts any int with no range check, overwriting the initial value of 1.
	 */
	public void setEncodingType(int encodingType) {
	    this.encodingType = encodingType;
    }
	
	public int getEncodingType() {
	    return encodingType;
    }
	
	public void setTranscodingType(int transcodingType) {
	    this.transcodingType = transcodingType;
    }
	
	public int getTranscodingType() {
	    return transcodingType;
    }
	
	public void setRotateType(int rotateType) {
	    this.rotateType = rotateType;
    }
	
	public int getRotateType() {
	    return rotateType;
    }
	
	public void setDimensionType(int dimensionType) {
	    this.dimensionType = dimensionType;
    }
	
	/**
	 * Returns 1 unless the full constructor or setDimensionType supplied another value.
	 */
	public int getDimensionType() {
	    return dimensionType;
    }
	
}
