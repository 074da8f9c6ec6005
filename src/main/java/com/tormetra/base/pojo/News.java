/*
 * A news message with subject, body, creator, an optional start time and a type. It carries the
 * NewsRead records that isReadByUser scans to tell whether a given person has read it. The
 * constructor sets the id inherited from SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.io.Serializable;
import java.util.List;

public class News extends SyncBase implements Serializable {

    private String subject;
    private String message;
    private String creator;
    private Long validfrom;
    /**
     * May be null. isReadByUser treats null and an empty list alike as unread.
     */
    private List<NewsRead> newsReadList;
    private Newstype newstype;
    /**
     * The type is held both as an object and as an id. The setters do not keep the two in step.
     */
    private long newstype_id;

    public News() {
    }

    public News(long id, String subject, String message, String creator, Long validfrom) {
        setId(id);
        this.subject = subject;
        this.message = message;
        this.creator = creator;
        this.validfrom = validfrom;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getValidfrom() {
        return validfrom;
    }

    public void setValidfrom(Long validfrom) {
        this.validfrom = validfrom;
    }

    public List<NewsRead> getNewsReadList() {
        return newsReadList;
    }

    public void setNewsReadList(List<NewsRead> newsReadList) {
        this.newsReadList = newsReadList;
    }

    public long getNewstype_id() {
        return newstype_id;
    }

    public void setNewstype_id(long newstype_id) {
        this.newstype_id = newstype_id;
    }
    public Newstype getNewstype() {
        return newstype;
    }

    public void setNewstype(Newstype newstype) {
        this.newstype = newstype;
    }

    /**
     * Stops at the first NewsRead whose person id equals userId, so duplicate read records do not
     * change the result.
     */
    public boolean isReadByUser(long userId){
        boolean read = false;
        if(newsReadList != null && !newsReadList.isEmpty()){
            for (NewsRead newsRead : newsReadList) {
                if(newsRead.getPerson_id() == userId){
                    read = true;
                    break;
                }
            }
        }

        return  read;
    }

}
