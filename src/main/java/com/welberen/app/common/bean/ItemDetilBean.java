/*
 * Detail of one old-photo album: the album itself, its region, its photos, and the praise and
 * comment counts. NewsFragmentBean.ListBean reuses the nested AlbumBean and RegionBean. PhotosBean
 * here subclasses the PhotosBean in NewsFragmentBean, so both lists hold photos of the same shape.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 老照片详情：相册、地区、照片和点赞评论数（相册列表 NewsFragmentBean 共用这些类型）
 */
public class ItemDetilBean {
  private AlbumBean album;
  private RegionBean region;
  private int praiseSum;
  private int commentSum;
  private List<PhotosBean> photos;

  public AlbumBean getAlbum() {
    return album;
  }

  public RegionBean getRegion() {
    return region;
  }

  public int getPraiseSum() {
    return praiseSum;
  }

  public int getCommentSum() {
    return commentSum;
  }

  public List<PhotosBean> getPhotos() {
    return photos;
  }

  public static class AlbumBean {
    private int id;
    private int userId;
    private UserEty user;
    private String introduction;
    // 拍摄时间（毫秒）
    private long shootingDate;
    private String detailedAddress;

    public int getId() {
      return id;
    }

    public int getUserId() {
      return userId;
    }

    public UserEty getUser() {
      return user;
    }

    public String getIntroduction() {
      return introduction;
    }

    public long getShootingDate() {
      return shootingDate;
    }

    public String getDetailedAddress() {
      return detailedAddress;
    }
  }

  /**
   * 省、市、县，各自只有名称
   */
  public static class RegionBean {
    private AreaBean province;
    private AreaBean city;
    private AreaBean county;

    public AreaBean getProvince() {
      return province;
    }

    public AreaBean getCity() {
      return city;
    }

    public AreaBean getCounty() {
      return county;
    }
  }

  /**
   * Holds only a name. Province, city and county all use this type.
   */
  public static class AreaBean {
    private String name;

    public String getName() {
      return name;
    }
  }

  /**
   * Adds no members, so it has exactly the image field of NewsFragmentBean.ListBean.PhotosBean
   * under a name local to this class.
   */
  public static class PhotosBean extends NewsFragmentBean.ListBean.PhotosBean {
  }
}
