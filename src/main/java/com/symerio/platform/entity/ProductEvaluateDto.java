/*
 * Carries one product review for display: the reviewer, score, text, photos, shop reply,
 * add-prefixed fields that mirror several of these, and reservation data. Most fields are private
 * with plain getters and setters. Four public fields (type, reserveAttr, reserveItem, reserveTime)
 * have getters but no setters and are written directly, and isService() is the only accessor that
 * derives a value.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class ProductEvaluateDto implements Serializable {

    /**
     * The add-prefixed fields mirror content, photos, hasPhoto, shop reply and its time, and are
     * stored independently of their base fields; setting one side never touches the other.
     */
    private long addAddTime;
    private String addContent;
    private String addId;
    /**
     * addIsHasPhoto and isHasPhoto are flags kept apart from the photos strings; setting a photos
     * value does not change them.
     */
    private boolean addIsHasPhoto;
    private String addPhotos;
    private String addShopReplyContent;
    private long addShopReplyTime;
    private int addStatus;
    /**
     * addtime and addAddTime are distinct fields despite similar names; all long times here
     * default to 0 when unset.
     */
    private long addtime;
    private String attribute;
    private long buyTime;
    private String content;
    private String gradeName;
    private String id;
    /**
     * Boolean fields named with an is prefix get accessors isAddComm/setAddComm,
     * isAnonymous/setAnonymous and isHasPhoto/setHasPhoto, so JavaBeans-style tools see properties
     * addComm, anonymous and hasPhoto.
     */
    private boolean isAddComm;
    private boolean isAnonymous;
    private boolean isHasPhoto;
    /**
     * nickName and userName are separate fields; neither getter falls back to the other when null.
     */
    private String nickName;
    /**
     * photos and addPhotos are single strings; how several photos are packed into one is not fixed
     * by this class.
     */
    private String photos;
    private String portrait;
    /**
     * portraitPic is stored apart from portrait; each getter returns only its own field.
     */
    private String portraitPic;
    private String prodId;
    /**
     * replayCounts and usefulCounts are stored counts, not computed from any list here.
     */
    private int replayCounts;
    /**
     * Any int is accepted; no range is enforced.
     */
    private int score;
    private String shopReplyContent;
    private long shopReplyTime;
    private int usefulCounts;
    /**
     * usefulId is an int while id, userId and prodId are strings.
     */
    private int usefulId;
    private String userId;
    private String userName;
    /**
     * Public and set by direct assignment, since only getters exist for these four.
     */
    public int type;//2服务评价
    public String reserveAttr;//预约规格
    public String reserveItem;//预约内容
    public long reserveTime;

    public String getReserveAttr() {
        return reserveAttr;
    }

    public String getReserveItem() {
        return reserveItem;
    }

    /**
     * True only when type equals 2; any other value, including the default 0, counts as not a
     * service review.
     */
    public boolean isService() {
        return type == 2;
    }

    /**
     * reserveTime defaults to 0 when no reservation data was assigned.
     */
    public long getReserveTime() {
        return reserveTime;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitPic() {
        return this.portraitPic;
    }

    public void setPortraitPic(String portraitPic) {
        this.portraitPic = portraitPic;
    }

    public int getUsefulId() {
        return this.usefulId;
    }

    public void setUsefulId(int usefulId) {
        this.usefulId = usefulId;
    }

    public int getAddStatus() {
        return this.addStatus;
    }

    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public long getAddAddTime() {
        return this.addAddTime;
    }

    public void setAddAddTime(long addAddTime) {
        this.addAddTime = addAddTime;
    }

    public String getAddContent() {
        return this.addContent;
    }

    public void setAddContent(String addContent) {
        this.addContent = addContent;
    }

    public String getAddId() {
        return this.addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public boolean isAddIsHasPhoto() {
        return this.addIsHasPhoto;
    }

    public void setAddIsHasPhoto(boolean addIsHasPhoto) {
        this.addIsHasPhoto = addIsHasPhoto;
    }

    public String getAddShopReplyContent() {
        return this.addShopReplyContent;
    }

    public void setAddShopReplyContent(String addShopReplyContent) {
        this.addShopReplyContent = addShopReplyContent;
    }

    public long getAddShopReplyTime() {
        return this.addShopReplyTime;
    }

    public void setAddShopReplyTime(long addShopReplyTime) {
        this.addShopReplyTime = addShopReplyTime;
    }

    public long getAddtime() {
        return this.addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getAttribute() {
        return this.attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getBuyTime() {
        return this.buyTime;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public String getGradeName() {
        return this.gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAddComm() {
        return this.isAddComm;
    }

    public void setAddComm(boolean isAddComm) {
        this.isAddComm = isAddComm;
    }

    public boolean isAnonymous() {
        return this.isAnonymous;
    }

    public void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public boolean isHasPhoto() {
        return this.isHasPhoto;
    }

    public void setHasPhoto(boolean isHasPhoto) {
        this.isHasPhoto = isHasPhoto;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getProdId() {
        return this.prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public int getReplayCounts() {
        return this.replayCounts;
    }

    public void setReplayCounts(int replayCounts) {
        this.replayCounts = replayCounts;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShopReplyContent() {
        return this.shopReplyContent;
    }

    public void setShopReplyContent(String shopReplyContent) {
        this.shopReplyContent = shopReplyContent;
    }

    public long getShopReplyTime() {
        return this.shopReplyTime;
    }

    public void setShopReplyTime(long shopReplyTime) {
        this.shopReplyTime = shopReplyTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUsefulCounts() {
        return this.usefulCounts;
    }

    public void setUsefulCounts(int usefulCounts) {
        this.usefulCounts = usefulCounts;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddPhotos() {
        return addPhotos;
    }

    public void setAddPhotos(String addPhotos) {
        this.addPhotos = addPhotos;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

}
