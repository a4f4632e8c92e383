package com.orhanobut.wasp;

import android.content.Context;

import com.orhanobut.wasp.parsers.Parser;
import com.orhanobut.wasp.utils.LogLevel;
import com.orhanobut.wasp.utils.NetworkMode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Turns an annotated service interface into calls: each method builds a WaspRequest from its
 * annotations and arguments, and the network stack answers it through the method's last
 * argument, its CallBack.
 */
public class Wasp {

    private final String endpoint;
    private final NetworkStack networkStack;
    private final Parser parser;

    private Wasp(Builder builder) {
        endpoint = builder.endpoint;
        networkStack = builder.networkStack;
        parser = builder.parser;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        networkStack.invokeRequest(new WaspRequest(endpoint, method, args, parser),
                                (CallBack<Object>) args[args.length - 1]);
                        return null;
                    }
                });
    }

    public static class Builder {
        private String endpoint;
        private WaspOkHttpStack networkStack;
        private Parser parser;

        public Builder(Context context) {
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        /**
         * NONE is the only level: requests are not logged.
         */
        public Builder setLogLevel(LogLevel logLevel) {
            return this;
        }

        public Builder setWaspHttpStack(WaspOkHttpStack networkStack) {
            this.networkStack = networkStack;
            return this;
        }

        /**
         * LIVE is the only mode, so there is nothing to keep.
         */
        public Builder setNetworkMode(NetworkMode networkMode) {
            return this;
        }

        public Builder setParser(Parser parser) {
            this.parser = parser;
            return this;
        }

        public Wasp build() {
            return new Wasp(this);
        }
    }
}
