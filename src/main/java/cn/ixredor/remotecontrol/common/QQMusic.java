package cn.ixredor.remotecontrol.common;

import java.util.Date;

/**
 * Builds request URLs for the music web API. The guid and g_tk values are computed once when the
 * class loads.
 */
public class QQMusic {
    private static String _qqmusicUin = "12345678";
    private static long _guid = 12345678L;
    private static long _gtk = 12345678L;
    private static String _vkey = "";

    static {
        // The product is computed as a double, taken modulo 1E10, then truncated. The result is
        // non-negative and has at most ten digits.
        _guid = (long) ((Math.round(Integer.MAX_VALUE * Math.random()) * (double) new Date().getTime()) % 1E10);
        _gtk = 5381;

        // Each step is gtk = gtk*33 + char. With '1' (49) first: 5381*33 + 49 = 177622.
        for (int i = 0, len = _qqmusicUin.length(); i < len; i++) {
            _gtk += (_gtk << 5) + _qqmusicUin.charAt(i);
        }

        // Keeps the low 31 bits, so g_tk is never negative.
        _gtk = _gtk & 0x7fffffff;
    }

    public static long getGuid(){
        return _guid;
    }

    /**
     * Current epoch milliseconds.
     */
    public static long getRnd(){
        return (new Date()).getTime();
    }

    public static long getGtk(){
        return _gtk;
    }

    public static void updateVkey(String vkey){
        _vkey = vkey;
    }

    public static String getVkey(){
        return _vkey;
    }

    /**
     * 获取歌曲URL
     * @param {string} songMid: 歌曲mid
     * @param {string} vkey: vkey
     * @param {number} bitrate: 码率设置
     * @param {string} domain: CDN域名 空字符串则使用默认CDN域名: cc
     */
    public static String getSongUrl(String songMid, String vkey, int bitrate, String domain){
        String songMidOrVid = songMid;
        String magic = "M500";

        // Only 320, 96 and 48 have their own prefixes. Every other bitrate, including the 128 used
        // by the overload, uses M500.
        switch (bitrate) {
            case 320:
                magic = "M800";
                songMidOrVid = songMid;
                break;
            case 96:
                magic = "L400";
                songMidOrVid = songMid;
                break;
            case 48:
                magic = "C200";
                songMidOrVid = songMid;
                break;

            default:
                magic = "M500";
                songMidOrVid = songMid;
        }

        String fileName = "";

        // 48 and 96 give .m4a and the rest give .mp3. For example songMid "abc" at 320 gives
        // "M800abc.mp3".
        if(bitrate == 48 || bitrate == 96){
            fileName = magic + songMidOrVid + ".m4a";
        }else{
            fileName = magic + songMidOrVid + ".mp3";
        }

        return String.format("http://%s.stream.qqmusic.qq.com/%s?vkey=%s&guid=%s&fromtag=30",
                "".equals(domain) ? "cc":domain, fileName, vkey, getGuid());
    }

    /**
     * Uses the stored vkey, so updateVkey must be called first for a usable URL.
     */
    public static String getSongUrl (String songMid) {
          return getSongUrl(songMid, getVkey(), 128, "cc");
    }

    /**
     * 获取封面图片Url
     * @param mid: 封面id
     * @param sizeOrMore: 图片大小, 0则使用300
     * @param type: 可选album singer
     */
    public static String getPicUrl(String mid, int sizeOrMore, String type){
        // 0 means 300. type must not be null. Empty or "album" uses the T002R path, "singer" uses
        // T001R, and any other type returns "". For example mid "x", size 0 gives
        // "...T002R300x300M000x.jpg".
        int picSize = sizeOrMore == 0 ? 300 : sizeOrMore;

        if("".equals(type) || type.equals("album")){
            return String.format("http://y.gtimg.cn/music/photo_new/T002R%dx%dM000%s.jpg", picSize, picSize, mid);
        }else if(type.equals("singer")){
            return String.format("http://y.gtimg.cn/music/photo_new/T001R%dx%dM000%s.jpg", picSize, picSize, mid);
        }
        return "";
    }

    /**
     * 获取专辑封面图片Url
     * @param {string} mid: 封面id
     */
    public static String getAlbumPicUrl(String mid){
        return getPicUrl(mid, 300, "album");
    }

    /**
     * 获取歌手写真图片Url
     * @param {string} mid: 封面id
     */
    public static String getSingerPicUrl(String mid){
        return getPicUrl(mid, 300, "singer");
    }


    /**
     * 获取VKEY相关api
     * @param {string} guid: 设备id
     */
    public static String apiGetVkey(String guid){
        // Here g_tk carries the current time in seconds, not getGtk().
        return String.format("http://c.y.qq.com/base/fcgi-bin/fcg_musicexpress.fcg?json=3&guid=%s&g_tk=%d&jsonpCallback=jsonCallback&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=GB2312&notice=0&platform=yqq&needNewCode=0", guid, new Date().getTime()/1000);
    }



    /**
     * 获取官方排行榜api
     */
    public static String apiGetTop(){
        return "http://c.y.qq.com/v8/fcg-bin/fcg_v8_toplist_opt.fcg?page=index&format=html&tpl=macv4&v8debug=1&jsonCallback=jsonCallback";
    }

    /**
     * 获取官方排行榜详情api
     * @param {string} type: 类型
     * @param {number} topid: 榜单id
     * @param {number} song_begin: 从第几首歌获取
     * @param {number} song_num: 获取多少首歌
     * @param {string} date: 日期
     */
    public static String apiGetTopSongList(String type, int topid, int song_begin, int song_num, String date){
        return String.format("http://c.y.qq.com/v8/fcg-bin/fcg_v8_toplist_cp.fcg?tpl=3&page=detail&date=%s&topid=%d&type=%s&song_begin=%d&song_num=%d&g_tk=%d&jsonpCallback=MusicJsonCallbacktoplist&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0", date, topid, type, song_begin, song_num, getGtk());
    }

    /**
     * 获取专辑分类api
     * @param {number} type: 语种
     * @param {number} genre: 风格
     * @param {number} year: 年代
     * @param {number} language: 语言
     * @param {number} sort: 排序方式
     * @param {number} page: 第几页
     * @param {number} pageSize: 每页多少数据
     */
    public static String apiGetAlbumList(int type, int genre, int year, int language, int sort, int page, int pageSize){
        return String.format("http://c.y.qq.com/v8/fcg-bin/album_library?g_tk=%d&jsonpCallback=GetAlbumListJsonCallback&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0&cmd=firstpage&page=%d&pagesize=%d&sort=%d&language=%d&genre=%d&year=%d&pay=0&type=%d&company=-1", getGtk(), page, pageSize, sort, language, genre, year, type);
    }

    /**
     * 专辑歌曲列表api
     * @param {string} albummid: 专辑id
     */
    public static String apiGetAlbumSongList(String albummid){
        return String.format("http://c.y.qq.com/v8/fcg-bin/fcg_v8_album_info_cp.fcg?albummid=%s&g_tk=%d&jsonpCallback=albuminfoCallback&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0", albummid, getGtk());
    }



    /**
     * 歌手列表api
     * @param {string} genre: 分类
     * @param {string} index: 根据首字母筛选, 空字符串则为all
     * @param {number} pagesize: 每页返回数量
     * @param {number} pagenum: 第几页
     */
    public static String apiGetSingerList(String genre, String index, int pagesize, int pagenum){
        // key is genre + "_" + index, and an empty index becomes "all". For example genre "all",
        // index "" gives "all_all".
        return String.format("http://c.y.qq.com/v8/fcg-bin/v8.fcg?channel=singer&page=list&key=%s&pagesize=%d&pagenum=%d&g_tk=%d&jsonpCallback=GetSingerListCallback&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0", genre + "_" + ("".equals(index) ? "all" : index), pagesize, pagenum, getGtk());
    }

    /**
     * 歌手详情 歌曲列表api
     * @param {string} singermid: 歌手mid
     * @param {number} songBegin: 从第几首歌开始返回
     * @param {number} songNum: 每页返回数据
     */
    public static String apiGetSingerSongList(String singermid, int songBegin, int songNum){
        return String.format("http://c.y.qq.com/v8/fcg-bin/fcg_v8_singer_track_cp.fcg?g_tk=%d&jsonpCallback=MusicJsonCallbacksinger_track&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0&singermid=%s&order=listen&begin=%d&num=%d&songstatus=1", getGtk(), singermid, songBegin, songNum);
    }

    /**
     * 歌手详情 专辑列表api
     * @param {string} singermid: 歌手mid
     * @param {number} albumBegin: 从第几张专辑开始返回
     * @param {number} albumNum: 每页返回数据
     */
    public static String apiGetSingerAlbumList(String singermid, int albumBegin, int albumNum){
        return String.format("http://c.y.qq.com/v8/fcg-bin/fcg_v8_singer_album.fcg?format=jsonp&platform=yqq&singermid=%s&order=time&begin=%d&num=%d&g_tk=%d&jsonpCallback=singeralbumlistJsonCallback&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0", singermid, albumBegin, albumNum, getGtk());
    }

    /**
     * 获取搜索热词api
     */
    public static String getSearchHot(){
        return String.format("http://c.y.qq.com/splcloud/fcgi-bin/gethotkey.fcg?g_tk=%d&jsonpCallback=hotSearchKeysmod_search&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0", getGtk());
    }

    /**
     * 搜索歌曲api
     * @param {string} w: 搜索关键词
     * @param {number} p: 第几页
     * @param {number} n: 每页返回数量
     */
    public static String searchSong(String w, int p, int n){
        // w is inserted into the query as given.
        return String.format("http://c.y.qq.com/soso/fcgi-bin/search_cp?remoteplace=txt.yqq.song&searchid=68476574896795216&t=0&aggr=1&cr=1&catZhida=1&lossless=0&flag_qc=0&p=%d&n=%d&w=%s&g_tk=%d&jsonpCallback=searchCallbacksong4037&loginUin=0&hostUin=0&format=jsonp&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq&needNewCode=0", p, n, w, getGtk());
    }
}
