/*
 * One page of albums: the page number and the entries. Each entry has the album, category, region,
 * photos, praise count and the current user's praise flag. The album and region types come from
 * ItemDetilBean.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 相册列表（分页）
 */
public class NewsFragmentBean {
  private int pageNum;
  private List<ListBean> list;

  public int getPageNum() {
    return pageNum;
  }

  public List<ListBean> getList() {
    return list;
  }

  public static class ListBean {
    private ItemDetilBean.AlbumBean album;
    private Classify classify;
    private ItemDetilBean.RegionBean region;
    private List<PhotosBean> photos;
    private int praiseSum;
    // 当前用户是否已点赞
    private boolean praise;

    public ItemDetilBean.AlbumBean getAlbum() {
      return album;
    }

    public Classify getClassify() {
      return classify;
    }

    public ItemDetilBean.RegionBean getRegion() {
      return region;
    }

    public List<PhotosBean> getPhotos() {
      return photos;
    }

    public int getPraiseSum() {
      return praiseSum;
    }

    /**
     * praiseSum and praise have setters so a list entry can change in place. They are separate
     * fields, so a caller that changes one must set the other itself.
     */
    public void setPraiseSum(int praiseSum) {
      this.praiseSum = praiseSum;
    }

    public boolean isPraise() {
      return praise;
    }

    public void setPraise(boolean praise) {
      this.praise = praise;
    }

    public static class PhotosBean {
      private ImageBean image;

      public ImageBean getImage() {
        return image;
      }

      public static class ImageBean {
        private String url;

        public String getUrl() {
          return url;
        }
      }
    }
  }
}
