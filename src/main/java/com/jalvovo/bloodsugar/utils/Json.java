/*
 * Converts between Java objects, JSON trees and JSON strings through one static Jackson
 * ObjectMapper shared by all calls. Each public method first calls configure, which turns off
 * failure on unknown properties unless IApplication.configure is set, then hands the work to the
 * mapper. Read errors come back as unchecked exceptions.
 */
package com.jalvovo.bloodsugar.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvovo.bloodsugar.IApplication;

import java.io.IOException;

public class Json {

	/**
	 * Shared by every method, so a setting made by configure applies to all later conversions.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	/**
	 * 对象转化为JsonNode
	 * @param data
	 * @return
	 */
	public static JsonNode toJson(final Object data) {
        configure();
		return mapper.valueToTree(data);
	}
	/**
	 * 字符串转化为Json格式
	 * @param src
	 * @return
	 */
	public static JsonNode parse(String src) {
        configure();
		try {
			return mapper.readValue(src, JsonNode.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	public static JavaType createCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
        configure();
		return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
	}

	/**
	 * 将JSON按指定类型转化
	 * @param jsonString
	 * @param javaType
	 * @param <T>
	 * @return
	 */
	public static <T> T fromJson(String jsonString, JavaType javaType) {
        configure();
		try {
			// An empty input, as judged by StringUtils.isEmpty, yields null instead of a parse
			// error; an IOException from Jackson is wrapped in a RuntimeException.
			return StringUtils.isEmpty(jsonString) ? null : (T)mapper.readValue(jsonString, javaType);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将JSon转化为对象
	 * @param jsonString
	 * @param <T>
	 * @return
	 */
	public static <T> T fromJson(String jsonString, TypeReference<T> typeReference) {
        configure();
		try {
			return StringUtils.isEmpty(jsonString) ? null : (T)mapper.readValue(jsonString, typeReference);
		} catch (IOException e) {
            // Only this overload logs the failure before rethrowing.
            Logger.e(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将Json转化为对象
	 * @param jsonString
	 * @param valueClass
	 * @return
	 */
	public static <A>A fromJson(String jsonString, Class<A> valueClass) {
        configure();
		try {
			return StringUtils.isEmpty(jsonString) ? null : (A)mapper.readValue(jsonString, valueClass);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将Json转化为对象
	 * @param jsonString
	 * @param valueClass
	 * @return
	 */
	public static  <A>A fromJson(String jsonString, Class<A> valueClass, Class elementClass) {
        configure();
		try {
			// valueClass is treated as a generic container parameterised by elementClass, e.g.
			// List.class with User.class reads a JSON array into a List of User.
			return StringUtils.isEmpty(jsonString) ? null : (A)mapper.readValue(jsonString, createCollectionType(valueClass, elementClass));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Once turned off here, the feature stays off for the shared mapper even if
     * IApplication.configure later becomes true, since nothing turns it back on.
     */
    private static void configure(){
        if(!IApplication.configure){
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }
}
