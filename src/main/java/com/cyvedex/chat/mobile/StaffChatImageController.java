/*
 * Takes a staff's image upload for an ongoing chat affair and keeps a local copy under the web
 * app's /upload directory. It uploads that copy to COS, records a Chat and a ChatImage for it, and
 * sends the image message to the affair's creator through ChatSender. The affair id, file size,
 * COS settings, affair status and file extension are all checked before anything is written, so a
 * rejected request leaves no file behind. The returned chat is decorated with the staff's cached
 * name and head image.
 */
package com.cyvedex.chat.mobile;

import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.chat.bus.ChatSender;
import com.cyvedex.chat.domain.Chat;
import com.cyvedex.chat.domain.ChatAffair;
import com.cyvedex.chat.domain.ChatImage;
import com.cyvedex.chat.domain.Staff;
import com.cyvedex.chat.enums.ChatAffairStatusEnum;
import com.cyvedex.chat.service.ChatAffairService;
import com.cyvedex.chat.service.ChatImageService;
import com.cyvedex.chat.service.ChatService;
import com.cyvedex.chat.util.ChatSessionUtil;
import com.cyvedex.chat.util.StaffCacheUtil;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.util.Checker;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class StaffChatImageController extends SimpleController {
    @Autowired
    private Environment env;
    @Autowired
    private ChatService chatService;
    @Autowired
    private ChatImageService chatImageService;
    @Autowired
    private ChatAffairService chatAffairService;
    @Autowired
    private ChatSender chatSender;

    @Autowired
    private StaffCacheUtil staffCacheUtil;

    /**
     * The dot is escaped because String.split takes a regular expression, and a bare "." would
     * match every character.
     */
    private static final String FILE_DOT = "\\.";
    /**
     * The image types WeChat takes in an image message.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif");

    /**
     * 员工上传聊天图片
     */
    @PostMapping("/api/v1/cs/staff/chat_image/upload")
    public RestResponse uploadChatImage(String affairId, HttpServletRequest request, MultipartFile file)
            throws IllegalStateException, IOException {
        Checker.checkBlank(affairId, "聊天事件");

        if (file == null || file.getSize() == 0) {
            return RestResponse.error("上传失败：文件为空");
        }

        // COS settings are read from the environment on each request; with none, the upload stops
        // before the database is queried.
        CosAccess access = EnvironmentUtil.createCosAccess(env);
        if (access == null) {
            return RestResponse.error("cos未正确配置，无法上传图片");
        }

        ChatAffair chatAffair = chatAffairService.selectById(affairId);
        if (chatAffair == null) {
            return RestResponse.error("该聊天事件不存在");
        }
        if (!IntegerUtil.equals(chatAffair.getStatus(), ChatAffairStatusEnum.ONGOING.value())) {
            return RestResponse.error("该聊天事件不可回复");
        }
        String uploadPath = request.getServletContext().getRealPath("/upload");
        String targetFileOriginalName = file.getOriginalFilename();
        // The type is the text after the last dot, lowercased for the check. Example: "photo.JPG"
        // splits into "photo" and "JPG", giving ".JPG", which matches ".jpg"; "photo" with no dot
        // gives ".photo" and is rejected.
        String[] fileNameParts = targetFileOriginalName.split(FILE_DOT);
        String imageType = "." + fileNameParts[fileNameParts.length - 1];
        if (!IMAGE_TYPES.contains(imageType.toLowerCase())) {
            return RestResponse.error("上传失败：仅支持jpg、png、gif图片");
        }
        File targetDir = new File(uploadPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // A UUID replaces the client's file name and keeps only the checked extension, so uploads
        // with the same name do not overwrite each other.
        String targetFileName = SequenceUtil.createUuid() + imageType;
        File targetFile = new File(uploadPath + "/" + targetFileName);
        file.transferTo(targetFile);
        // The returned path is the one the chat, the image record and the outgoing message all
        // use.
        String formattedPath = FileUploadUtil.upload(targetFile, targetFileName, "staff_chat_image", access);

        String staffId = ChatSessionUtil.getStaffId(request);
        Chat chat = chatService.createStaffReplyImage(chatAffair.getAppId(), affairId, staffId, chatAffair.getCreatorId(), formattedPath);
        chatService.insert(chat);
        // The recorded size is the byte length of the local copy.
        ChatImage chatImage = chatImageService.create(chatAffair.getAppId(), chat.getId(), formattedPath, targetFile.length());
        chatImageService.insert(chatImage);
        // The local file is passed along with the COS path.
        chatSender.sendImageMessage(chat.getId(), formattedPath, chat.getCreateTime(), staffId, chatAffair.getCreatorId(), targetFile, chatAffair.getAppId());
        // Name and head image come from the staff cache rather than a database lookup and fill
        // only the response.
        Staff staff = staffCacheUtil.getStaff(staffId);
        chat.setSenderName(staff.getName());
        chat.setSenderHeadImage(staff.getHeadImage());
        return RestResponse.success(chat);
    }
}
