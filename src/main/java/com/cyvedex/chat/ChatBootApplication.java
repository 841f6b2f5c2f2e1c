package com.cyvedex.chat;

import com.cyvedex.chat.socket.StaffWebSocket;
import com.simple.mybatis.MyBatisJpaMapper;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Role;
import org.springframework.scheduling.annotation.AsyncAnnotationAdvisor;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * 聊天应用入口
 */
@SpringBootApplication(scanBasePackages = {"com.cyvedex", "com.simple"})
@MapperScan(basePackages = "com.cyvedex", annotationClass = MyBatisJpaMapper.class)
@ServletComponentScan
public class ChatBootApplication {
    /**
     * Starts the service: the web server with the staff login filter and WebSocket, MyBatis, Redis.
     */
    public static void main(String[] args) {
        SpringApplication.run(ChatBootApplication.class, args);
    }

    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        ServerEndpointExporter exporter = new ServerEndpointExporter();
        exporter.setAnnotatedEndpointClasses(StaffWebSocket.class);
        return exporter;
    }

    /**
     * Enables @Async through the auto-proxy creator, which also hands out early references, so
     * ChatAffairService and AsyncChatAffairRedisTask can inject each other.
     */
    @Bean
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
    public static AsyncAnnotationAdvisor asyncAnnotationAdvisor() {
        return new AsyncAnnotationAdvisor();
    }
}
