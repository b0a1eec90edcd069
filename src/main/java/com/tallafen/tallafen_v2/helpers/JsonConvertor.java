/*
 * Converts between objects and JSON text with one shared Jackson mapper, and never throws: any
 * failure prints a stack trace and returns null.
 */
package com.tallafen.tallafen_v2.helpers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JsonConvertor {
    private static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Same as objectToJson, typed for lists; an empty list gives "[]".
     */
    public static <T> String listToJson(List<T> list){
        String json_string = null;
        try{
            json_string = objectMapper.writeValueAsString(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json_string;
    }

    public static String objectToJson(Object object){
        String json_string = null;
        try{

            json_string = objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json_string;
    }

    /**
     * The type reference keeps generic arguments, so a target such as List<Match> is built as
     * Match objects rather than maps.
     */
    public static <T> T jsonToObject(TypeReference<T> typeReference, String json){

        T object = null;

        try{
            object = objectMapper.readValue(json, typeReference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same parse as jsonToObject, except that a null string returns null at once without calling
     * the mapper.
     */
    public static <T> T jsonToList(TypeReference<T> typeReference, String json){
        T list = null;
        try{
            if (json != null)
                list = objectMapper.readValue(json, typeReference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
