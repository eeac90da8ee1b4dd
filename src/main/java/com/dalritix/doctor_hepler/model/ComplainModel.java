/*
 * Flat response for a chief complaint list query. Code, message, body and paging values sit
 * directly on this class rather than in BaseModel's envelope.
 */
package com.dalritix.doctor_hepler.model;

public class ComplainModel {

    /**
     * responseCode : 200
     * responseBody : [{"id":"7722375632660980285","enterCode":"1","icd10Code":"2","mainComplain":"1123","createTime":"2019-11-25","updateTime":"2019-11-25"},{"id":"7722375632660980286","enterCode":"2","icd10Code":"2","mainComplain":"1123","createTime":"2019-11-25","updateTime":"2019-11-25"},{"id":"7723355360935395330","enterCode":"111","icd10Code":"2","mainComplain":"1123","createTime":"2019-11-28","updateTime":"2019-11-28"},{"id":"7723355360935395331","enterCode":"2","icd10Code":"2","mainComplain":"1123","createTime":"2019-11-28","updateTime":"2019-11-28"},{"id":"7723355360935395332","enterCode":"333","icd10Code":"2","mainComplain":"1123","createTime":"2019-11-28","updateTime":"2019-11-28"},{"id":"7723355360935395333","enterCode":"2","icd10Code":"2","mainComplain":"1123","createTime":"2019-11-28","updateTime":"2019-11-28"}]
     * responseMsg : null
     * pageIndex : 1
     * pageSize : 10
     * count : 6
     */

    public int responseCode;
    public String responseBody;
    /**
     * This may be null, as in the sample above.
     */
    public String responseMsg;
    /**
     * Paging values are Strings here, unlike the Integer fields of BasePageModel, so the sample's
     * page 1, size 10 and count 6 arrive as the text "1", "10" and "6" and need parsing before any
     * arithmetic.
     */
    public String pageIndex;
    public String pageSize;
    public String count;

}
