/*
 * Serves two admin endpoints over chat affairs: a paged, filtered listing and an Excel export of
 * one affair's chat messages. The listing builds a Page from the request with the inherited
 * buildPage, adds optional filters and a sort, then stores the query result in that same Page and
 * returns it. The export loads the affair and its messages for a time window, then writes them as
 * a three-column sheet straight to the HTTP response.
 */
package com.cyvedex.chat.controller;

import com.simple.mybatis.Page;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.service.ChatAffairService;
import com.cyvedex.chat.service.ChatService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.excel.ExcelBook;
import com.cyvedex.util.excel.ExcelSheet;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminChatAffairController extends SimpleController{
    
    @Autowired
    private ChatService chatService;
    @Autowired
    private ChatAffairService chatAffairService;
    
    @GetMapping(value= {
            "/api/admin/v1/cs/chat_affair/page"
    })
    public RestResponse selectList(
            String title,
            @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date startTime,
            @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date endTime,
            HttpServletRequest request) {
        
        // The Page carries the conditions added below and, once setList runs, the result rows as
        // well, so this one object is both the query and the response.
        Page page = this.buildPage(request);
       
        // Each filter is added only when its value is given, so with no title, start or end the
        // query is only sorted. Both time bounds are inclusive (ge and le), so an affair created
        // exactly at endTime is kept.
        if(StringUtil.isNotBlank(title)) {
            page.like("title", title);
        }
        if(startTime != null) {
            page.ge("createTime", startTime);
        }
        if(endTime != null) {
            page.le("createTime", endTime);
        }
        
        page.orderBy("createTime desc");
        List<ChatAffair> list = chatAffairService.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }
    
    @GetMapping(value= {
            "/api/admin/v1/cs/chat_affair/export"
    })
    public void export(
            String affairId,
            @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date startTime,
            @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date endTime,
            HttpServletResponse response) {
        
        // The affair must exist before anything is exported, since its title names the file and
        // the affair is passed to the assembling step below.
        Checker.checkBlank(affairId, "聊天事件id");
        ChatAffair chatAffair = chatAffairService.selectById(affairId);
        Checker.checkNull(chatAffair, "聊天事件");
        
        List<Chat> list = chatService.selectListByTime(affairId, startTime, endTime);
        // Runs before the cells are defined and the book is exported, so any fields it sets on the
        // messages appear in the sheet.
        chatService.assembleChatListWithHeadImageAndName(chatAffair, list);
        ExcelBook excelBook = ExcelBook.builder();
        ExcelSheet<Chat> excelSheet = excelBook.createExcelSheet("聊天记录");
        excelSheet.setDataList(list);
        
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // cannot be shared between requests. It prints times to the minute.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        excelSheet.addCell("发送人名称", 16, "senderName");
        excelSheet.addCell("时间", 16, item -> {
            return dateFormatter.format(item.getCreateTime());
        });
        
        excelSheet.addCell("内容", 50, "content");
        // The file name is the affair title plus ".xlsx", so a title "Refund" gives "Refund.xlsx".
        excelBook.export(chatAffair.getTitle() + ".xlsx", response);
    }
    
}
