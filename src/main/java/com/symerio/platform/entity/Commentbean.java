package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class Commentbean implements Serializable {

    public DtoBean dto;
    public int prodCount;
    public int reserveCount;

    /**
     * DtoBean is not Serializable, so serializing a Commentbean whose dto is set throws
     * NotSerializableException.
     */
    public static class DtoBean {

        public int pageSize;
        public int pageCount;
        public int currPage;
        public int totalCount;
        public List<UserCommentsDto> resultList;

    }
}
