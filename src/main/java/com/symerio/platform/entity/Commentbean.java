package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class Commentbean implements Serializable {

    public DtoBean dto;
    public int prodCount;
    public int reserveCount;

    /**
     * DtoBean is Serializable, so a Commentbean whose dto is set can be serialized.
     */
    public static class DtoBean implements Serializable {

        public int pageSize;
        public int pageCount;
        public int currPage;
        public int totalCount;
        public List<UserCommentsDto> resultList;

    }
}
