package lib.tan8.vip.service;

/**
 * 请求服务的标记接口
 */
public interface RequestService {
}
