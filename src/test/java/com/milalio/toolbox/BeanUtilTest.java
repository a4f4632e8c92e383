package com.milalio.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import com.milalio.AppTestRunner;
import com.milalio.MYAPP;
import com.milalio.entity.LoginReq;
import com.milalio.entity.UpdateDeviceReq;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class BeanUtilTest {

    static class OwnPhoneReq extends LoginReq {
        static String kind = "static";
        String phone = "own";
        Integer none;
    }

    @Test
    public void flattensBaseAndSubclassFieldsLeavingOutNullsAndStatics() {
        MYAPP.app.device_id = "cid";
        UpdateDeviceReq req = new UpdateDeviceReq();
        req.setDeviceNum("d1");
        req.cli_c = null;
        Map<String, String> map = BeanUtil.bean2Map(req);
        assertEquals(new HashSet<>(Arrays.asList("deviceNum", "sys_d", "sys_p", "sys_m", "sys_v", "cli_v", "sess")), map.keySet());
        assertEquals("d1", map.get("deviceNum"));
        assertEquals("cid", map.get("sys_d"));
        assertEquals("a", map.get("sys_p"));
        assertEquals(Build.MODEL, map.get("sys_m"));

        OwnPhoneReq own = new OwnPhoneReq();
        own.setPhone("13800000001");
        own.setPassword("pw");
        map = BeanUtil.bean2Map(own);
        assertEquals("own", map.get("phone"));
        assertEquals("pw", map.get("password"));
        assertFalse(map.containsKey("kind"));
        assertFalse(map.containsKey("none"));
    }
}
