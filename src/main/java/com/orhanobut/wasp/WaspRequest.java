/*
 * Built once per proxy call by Wasp.create from the endpoint, the invoked method, its arguments
 * and the parser; WaspOkHttpStack then reads its fields. The constructor walks the parameter
 * annotations to fill the path, query string and form body, and takes the response type from the
 * CallBack's type argument.
 */
package com.orhanobut.wasp;

import com.orhanobut.wasp.http.Body;
import com.orhanobut.wasp.http.BodyMap;
import com.orhanobut.wasp.http.GET;
import com.orhanobut.wasp.http.Path;
import com.orhanobut.wasp.http.POST;
import com.orhanobut.wasp.http.QueryMap;
import com.orhanobut.wasp.parsers.Parser;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One call of a service method: its URL, form body and the type its CallBack expects. The
 * CallBack is always the method's last parameter.
 */
final class WaspRequest {

    final String url;
    /**
     * The url-encoded form body of a POST (@Body or @BodyMap); null for a GET.
     */
    final String body;
    final Type responseType;
    final Parser parser;

    WaspRequest(String endpoint, Method serviceMethod, Object[] args, Parser parser) {
        this.parser = parser;
        // GET is checked first, so its path wins if both are present; a method without GET must
        // carry POST.
        GET get = serviceMethod.getAnnotation(GET.class);
        String path = get != null ? get.value() : serviceMethod.getAnnotation(POST.class).value();
        String query = "";
        String form = null;
        Annotation[][] annotations = serviceMethod.getParameterAnnotations();
        // The last parameter, the CallBack, is skipped; i indexes both annotations and args.
        for (int i = 0; i < annotations.length - 1; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Path) {
                    // Every {name} in the path is replaced: with @Path("id") and 7, /order/{id}
                    // becomes /order/7.
                    path = path.replace("{" + ((Path) annotation).value() + "}", String.valueOf(args[i]));
                } else if (annotation instanceof QueryMap) {
                    query = encode((Map<?, ?>) args[i]);
                } else if (annotation instanceof Body || annotation instanceof BodyMap) {
                    form = encode(parser.toBody(args[i]));
                }
            }
        }
        // For endpoint E, path /list and query a=1, the URL is E/list?a=1; with no query, no ? is
        // added.
        url = endpoint + path + (query.isEmpty() ? "" : "?" + query);
        body = form;
        Type[] types = serviceMethod.getGenericParameterTypes();
        // For a last parameter declared CallBack<List<Order>>, responseType is List<Order>; the
        // parameter must be declared with a type argument.
        responseType = ((ParameterizedType) types[types.length - 1]).getActualTypeArguments()[0];
    }

    /**
     * key=value pairs joined by '&', url-encoded as UTF-8. Null values are left out.
     */
    private static String encode(Map<?, ?> map) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // The '&' goes only between pairs, never first or last.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder turns a space into +, so {name=a b, page=2} gives name=a+b&page=2, in
                // the map's iteration order.
                builder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return builder.toString();
    }
}
