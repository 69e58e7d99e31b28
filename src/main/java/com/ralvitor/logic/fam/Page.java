/*
 * Holds paging values for list requests: a page size defaulting to 10, a start offset defaulting
 * to 0, and a hasNext flag that starts true.
 */
package com.ralvitor.logic.fam;

/**
 * @file com.ralvitor.logic.fam.Page.java
 * @brief 分页参数
 */
  public class Page {
    public int pageSize = 10;
    public int start = 0;
    public boolean hasNext = true; 
    public Page(){}
    public Page(int pageSize){
      this.pageSize = pageSize;
    }
    public Page(int pageSize , int start){
      this.pageSize = pageSize;
      this.start = start;
    }
  }
