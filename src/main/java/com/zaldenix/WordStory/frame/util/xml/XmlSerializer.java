package com.zaldenix.WordStory.frame.util.xml;

/**
 * XML请求体的写入器; 现有的请求都不写请求体, 所以都以GET发出
 * 
 */
public class XmlSerializer {
}
