package com.simple.mybatis;

import java.util.List;

/**
 * Stand-in for the maker's MyBatis JPA-style library: a criteria that PageInterceptor limits to
 * one page, counting the total first when count is on.
 */
public class Page extends JpaCriteria {
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean count = true;
    private long total;
    private List<?> list;

    public int getPageNum() {
        return pageNum;
    }
    public int getPageSize() {
        return pageSize;
    }
    public boolean isCount() {
        return count;
    }
    public long getTotal() {
        return total;
    }
    public List<?> getList() {
        return list;
    }
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setCount(boolean count) {
        this.count = count;
    }
    public void setTotal(long total) {
        this.total = total;
    }
    public void setList(List<?> list) {
        this.list = list;
    }
}
