package net.milalio.milalio.service.uploadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milalio.milalio.entity.FileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpFileManagerTest {

    private static class Result implements UpFileCallBack, UpFileListCallBack {
        Object success;
        String failure;

        @Override
        public void upSuccess(FileEntity file) {
            success = file;
        }

        @Override
        public void upSuccess(ArrayList<FileEntity> files) {
            success = files;
        }

        @Override
        public void upFailure(String message) {
            failure = message;
        }

        @Override
        public void upProgress(FileEntity file, double percent) {
        }

        Result await() {
            Jobs.waitFor(() -> success != null || failure != null);
            return this;
        }
    }

    private static String files() {
        return System.getProperty("milalio.upload") + "/files/";
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static Result list(FileEntity... files) {
        Result r = new Result();
        new UpFileListManager().startUploadFileList(MYAPP.app, new ArrayList<>(Arrays.asList(files)), "transform", r);
        return r.await();
    }

    private static Result single(FileEntity file, String bucket) {
        Result r = new Result();
        UpFileManager.getInstance(MYAPP.app).startUploadFile(file, bucket, r);
        return r.await();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadsOriginalAndMediaFilesRawWithKeyAndSize() throws Exception {
        Jobs.login(Jobs.JUNIOR);
        File png = Jobs.image("photo.png", Bitmap.CompressFormat.PNG, 40, 30);
        byte[] raw = Files.readAllBytes(png.toPath());
        FileEntity original = new Gson().fromJson("{\"isSuportOriginal\":1}", FileEntity.class);
        original.setFileUrl(png.getPath());

        FileEntity up = ((List<FileEntity>) list(original).success).get(0);
        assertTrue(up.getFileName(), up.getFileName().startsWith(files()));
        assertEquals(40, up.getWidth());
        assertEquals(30, up.getHeight());
        assertArrayEquals(raw, download(up.getFileName()));

        FileEntity[] media = new FileEntity[1];
        String log = Jobs.serverLog(requests -> {
            media[0] = (FileEntity) single(new FileEntity(3, png.getPath()), "media").success;
            single(new FileEntity(4, png.getPath()), "idcard");
        });
        assertArrayEquals(raw, download(files() + media[0].getFileName()));
        assertEquals(0, media[0].getWidth());
        // Each token is asked for its own bucket, with that bucket's flags: an ID card's is private.
        String idcard = Arrays.stream(log.split("\n")).filter(r -> r.contains("bucket=idcard")).findFirst().orElse("");
        assertTrue(log, log.contains("bucket=media") && idcard.contains("isPublic=0") && idcard.contains("isWatermark=0"));
    }

    @Test
    public void reportsMissingAndBrokenFilesAndRefusedTokens() throws Exception {
        Jobs.login(Jobs.JUNIOR);
        File missing = new File(MYAPP.app.getCacheDir(), "gone.jpg");
        File broken = new File(MYAPP.app.getCacheDir(), "notes.jpg");
        Files.write(broken.toPath(), "not an image".getBytes("UTF-8"));
        assertEquals("文件不存在", single(new FileEntity(1, missing.getPath()), "transform").failure);
        assertEquals("文件损坏了", single(new FileEntity(2, broken.getPath()), "transform").failure);

        // A missing file stops the list; the file uploaded before it is not reported as a success.
        File png = Jobs.image("photo.png", Bitmap.CompressFormat.PNG, 8, 8);
        Result stopped = list(new FileEntity(3, png.getPath()), new FileEntity(4, missing.getPath()));
        assertEquals("文件不存在", stopped.failure);
        assertNull(stopped.success);

        Result forged = new Result();
        UpFileManager.getInstance(MYAPP.app).startUploadFiles("media", "forged-token", new FileEntity(5, broken.getPath()), forged);
        assertEquals("invalid token", forged.await().failure);

        // Without a session the server refuses the token itself.
        MYAPP.app.setUser(null);
        assertEquals("出错了", list(new FileEntity(6, broken.getPath())).failure);
    }
}
