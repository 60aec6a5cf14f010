/*
 * Stores SDKReportInfo records as files in one directory, one file per key, named by the key's
 * hashCode. There are two on-disk layouts. save and load write and read a single record as the
 * whole file. instert, saveArr and loadArr use a run of records, each a 4-byte length from
 * RandomAccessFile.writeInt followed by the little-endian marshalled bytes. The inner FileManager
 * maps keys to files and records each file's last-use time after every write. Reads treat a file
 * as expired once its modification time is at least vaildTime old.
 */
package sg.bigo.opensdk.libreport.cache

import sg.bigo.opensdk.libreport.proto.SDKReportInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections

/**
 * 本地文件缓存
 */
class FileCache(cachePath: String, expireTime: Long, maxCount: Int) : ICache<SDKReportInfo> {

    protected var cachePath: String
    /**
     * Expiry age in milliseconds: 15 days is 1,296,000,000, which still fits in an Int.
     */
    private var vaildTime = 15 * 24 * 60 * 60 * 1000 //过期时间

    private val fileManager: FileManager

    /**
     * Maps keys to files in cacheDir and tracks each file's last-use time in memory alongside the
     * file's own modification time.
     */
    inner class FileManager(cacheDir: File) {

        protected var cacheDir: File = cacheDir
        /**
         * Wrapped with Collections.synchronizedMap so that single puts and removes from different
         * threads do not corrupt the map.
         */
        protected val lastUsageDates: MutableMap<File, Long> = Collections.synchronizedMap(HashMap<File, Long>())

        init {
            // Seeds the usage map from files already on disk, using their modification times.
            val files = this.cacheDir.listFiles()
            if (files != null) {
                for (f in files) {
                    lastUsageDates[f] = f.lastModified()
                }
            }
        }

        @JvmOverloads
        fun newFile(key: String, notExists: Boolean = false): File {
            // Keys with equal hashCode values resolve to the same file.
            val file = File(cacheDir, key.hashCode().toString() + "")
            // A missing file is returned uncreated unless notExists is set. An existing file is
            // registered for deletion at JVM exit, and createNewFile then leaves it as it is.
            if (notExists || file.exists()) {
                file.deleteOnExit()
                file.createNewFile()
            }
            return file
        }

        fun clear() {
            lastUsageDates.clear()
            val files = cacheDir.listFiles()
            if (files != null) {
                for (f in files) {
                    f.delete()
                }
            }
        }

        /**
         * Returns the key's file and stamps it as used now, both on disk and in the map.
         */
        operator fun get(key: String): File {
            val file = newFile(key)
            val now = System.currentTimeMillis()
            file.setLastModified(now)
            lastUsageDates.put(file, now)
            return file
        }

        fun put(file: File) {
            val now = System.currentTimeMillis()
            file.setLastModified(now)
            lastUsageDates.put(file, now)
        }

        fun remove(key: String): Boolean {
            return get(key).delete()
        }

        /**
         * Deletes the file with the oldest recorded use time. Its map entry is dropped only if the
         * delete succeeds.
         */
        protected fun removeNext() {
            if (lastUsageDates.isEmpty()) {
                return
            }
            var l: Long? = null
            var toBeRemoved: File? = null
            val entries = lastUsageDates.entries
            // pick the least recently used file
            synchronized(lastUsageDates) {
                // Iterating a synchronizedMap view requires holding the map's own lock, which the
                // enclosing block takes.
                for (entry in entries) {
                    val f = entry.key
                    val current = entry.value
                    // The first entry seeds the minimum, and each later entry replaces it only if
                    // strictly older. On ties, the earliest in iteration order wins.
                    if (toBeRemoved == null || current!! < l!!) {
                        l = current
                        toBeRemoved = f
                    }
                }
            }
            if (toBeRemoved!!.delete()) {
                lastUsageDates.remove(toBeRemoved!!)
            }
        }
    }

    init {
        this.cachePath = cachePath
        val dir = File(this.cachePath)
        // Fails construction if the directory is absent and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw RuntimeException("can't make dirs in " + this.cachePath)
        }
        fileManager = FileManager(File(this.cachePath))
    }

    /**
     * File.lastModified returns 0 when no file exists for the key.
     */
    override fun getLastModifyTime(key: String): Long {
        val file = fileManager.newFile(key)
        return file.lastModified()
    }

    override fun instert(key: String, value: SDKReportInfo) {
        val f = fileManager.newFile(key)
        var fos: RandomAccessFile? = null
        try {
            fos = RandomAccessFile(f, "rw")
            // Seeks to the end so the new record is appended after the existing ones, extending
            // the sequence that loadArr reads.
            fos.seek(fos.length())
            val size = value.size()
            // The length prefix is written big-endian by RandomAccessFile. Only the payload is
            // little-endian.
            fos.writeInt(size)
            val bb = ByteBuffer.allocate(size)
            bb.order(ByteOrder.LITTLE_ENDIAN)
            value.marshall(bb)
            bb.rewind()
            val bytes = ByteArray(bb.remaining())
            bb.get(bytes)
            fos.write(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Runs in finally, so the usage time is refreshed even if the write failed.
            fileManager.put(f)
        }
    }

    override fun load(key: String): SDKReportInfo? {
        var obj: SDKReportInfo? = null
        var dis: RandomAccessFile? = null
        var expired = false
        try {
            val f = fileManager.newFile(key)
            if (!f.exists()) {
                return null
            }
            dis = RandomAccessFile(f, "r")
            // Reads the whole file as one record, matching the layout written by save, with no
            // length prefix.
            val buffer = ByteArray(dis.length().toInt())

            dis.read(buffer)

            val data = System.currentTimeMillis() - f.lastModified()
            // Example: a file last modified 16 days ago gives a difference of at least vaildTime,
            // so it is expired.
            expired = data >= vaildTime
            if (!expired) {
                val info = SDKReportInfo()
                val bf = ByteBuffer.wrap(buffer)
                bf.order(ByteOrder.LITTLE_ENDIAN)
                bf.rewind()
                info.unmarshall(bf)
                obj = info
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (dis != null)
                    dis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // Expired files are deleted here, after the stream is closed, and the method returns null.
        if (expired) {
            fileManager.remove(key)
        }
        return obj
    }

    override fun loadArr(key: String): Array<SDKReportInfo>? {
        val list = ArrayList<SDKReportInfo>()
        var dis: RandomAccessFile? = null
        try {
            val f = fileManager.newFile(key)
            if (!f.exists()) {
                return null
            }
            dis = RandomAccessFile(f, "r")
            val data = System.currentTimeMillis() - f.lastModified()
            val expired = data >= vaildTime
            // The loop ends on a non-positive length or when readInt hits end of file. That
            // EOFException is caught below, and the records read so far are kept.
            while (true) {
                val size = dis.readInt()
                // a non-positive length ends the record list
                if (size > 0) {
                    val buffer = ByteArray(size)
                    dis.read(buffer)
                    // Expired records are still read so the stream stays aligned with the next
                    // length prefix, but they are not decoded.
                    if (expired) {
                        continue
                    }

                    val obj = SDKReportInfo()
                    val bf = ByteBuffer.wrap(buffer)
                    bf.order(ByteOrder.LITTLE_ENDIAN)
                    bf.rewind()
                    obj.unmarshall(bf)
                    list.add(obj)
                } else {
                    break
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        } catch (e2: Error) {
            e2.printStackTrace()
        } finally {
            try {
                if (dis != null)
                    dis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // The file is consumed: it is deleted after every read of an existing file, expired or
        // not. An empty array is returned if nothing was decoded.
        fileManager.remove(key)
        return list.toTypedArray()
    }


    /**
     * Overwrites the key's file with one record and returns its payload size. A null value deletes
     * the file, and 0 is also returned on failure.
     */
    override fun save(key: String, value: SDKReportInfo?): Int {
        if (value == null) {
            fileManager.remove(key)
            return 0
        }
        val file = fileManager.newFile(key)
        var out: FileOutputStream? = null
        val size = value.size()
        try {
            out = FileOutputStream(file)
            val bb = ByteBuffer.allocate(size)
            bb.order(ByteOrder.LITTLE_ENDIAN)
            value.marshall(bb)
            bb.rewind()
            val bytes = ByteArray(bb.remaining())
            bb.get(bytes)
            out.write(bytes)
            return size
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (out != null) {
                try {
                    out.flush()
                    out.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            fileManager.put(file)
        }
        return 0
    }

    /**
     * Writes records from the file's start using the length-prefixed layout. For example, records
     * of 10 and 20 bytes return 30, while 38 bytes are written including the two 4-byte prefixes.
     */
    override fun saveArr(key: String, value: Array<SDKReportInfo>?): Int {
        if (value == null || value.size <= 0) {
            fileManager.remove(key)
            return 0
        }
        val file = fileManager.newFile(key)
        var length = 0
        var fos: RandomAccessFile? = null
        try {
            fos = RandomAccessFile(file, "rw")
            for (obj in value) {
                val size = obj.size()
                fos.writeInt(size)
                val bb = ByteBuffer.allocate(size)
                bb.order(ByteOrder.LITTLE_ENDIAN)
                obj.marshall(bb)
                bb.rewind()
                val bytes = ByteArray(bb.remaining())
                bb.get(bytes)
                fos.write(bytes)
                // Only payload bytes are counted, not the length prefixes.
                length += size
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            fileManager.put(file)
        }
        return length
    }
}
