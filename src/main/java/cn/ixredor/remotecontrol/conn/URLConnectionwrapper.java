/*
 * Turns content requests into full request URL strings; nothing here opens a connection. Each
 * public static method in the outer class passes its arguments unchanged to a matching action
 * method of the nested URL class. That method picks a base prefix from CommonParam and hands it,
 * with a path template, to obtainUrl. obtainUrl turns null arguments into empty strings,
 * URL-encodes String arguments in UTF-8, fills the template's %s slots in order and appends the
 * result to the prefix. Paged and unpaged variants share an endpoint and differ only in whether
 * pageNum and pageSize are sent.
 */
package cn.ixredor.remotecontrol.conn;

import android.content.Context;

import cn.ixredor.remotecontrol.common.CommonParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLConnectionwrapper {

    /** 网络电台 **/
    public static String getWebFM(Context mContext) {
        return URL.actionGetWebFM(mContext);
    }

    /** 推荐 **/
    public static String getRandom(Context mContext) {
        return URL.actionGetRandom(mContext);
    }

    /** 猜你喜欢 **/
    public static String getRecommend(Context mContext) {
        return URL.actionGetRecommend(mContext);
    }

    /** 排行榜 **/
    public static String getTop(Context mContext) {
        return URL.actionGetTop(mContext);
    }

    /** 有声-新闻【所有分类】 **/
    public static String getNews(Context mContext) {
        return URL.actionGetNews(mContext);
    }

    /** 有声-新闻【分页列表】 **/
    public static String getNewsCategory(Context mContext, String catId, String pageNum, String pageSize) {
        // pageNum and pageSize are strings, so they are URL-encoded along with catId before
        // filling the template.
        return URL.actionGetNewsCategory(mContext, catId, pageNum, pageSize);
    }

    /** 有声-新闻【所有列表】 **/
    public static String getNewsCategoryList(Context mContext, String catId) {
        // Same getAudioNewsList endpoint as getNewsCategory but with only catId, so no paging
        // values are sent.
        return URL.actionGetNewsCategoryList(mContext, catId);
    }

    /** 听书 【所有分类】 **/
    public static String getListenBookAllCategory(Context mContext) {
        return URL.actionGetListenBookAllCategory(mContext);
    }

    /** 听书【某分类下】 **/
    public static String getListenBookCategory(Context mContext, String parentId) {
        // parentId fills the catId query parameter of getCategoryMedia.
        return URL.actionGetListenBookCategory(mContext, parentId);
    }

    /** 听书【分页列表】 **/
    public static String getListenBook(Context mContext, String catId, String pageNum, String pageSize) {
        // catId is passed on as the mediaId argument and ends up in the mediaId query parameter of
        // getMediaPlayList.
        return URL.actionGetListenBook(mContext, catId, pageNum, pageSize);
    }

    /** 听书【所有列表】 **/
    public static String getListenBookList(Context mContext, String catId) {
        // As in getListenBook, catId is sent as the mediaId query value, here with no paging
        // values.
        return URL.actionGetListenBookList(mContext, catId);
    }

    /** 首页-新版【排行榜分页】 **/
    public static String getTopMusic(Context mContext, String topId, String pageNum, String pageSize) {
        // Arguments fill the template in the order topId, pageNum, pageSize, matching the order of
        // the %s slots.
        return URL.actionGetTopMusic(mContext, topId, pageNum, pageSize);
    }

    /** 首页-新版【排行榜所有】 **/
    public static String getTopMusicList(Context mContext, String topId) {
        return URL.actionGetTopMusicList(mContext, topId);
    }

    /** 首页-新版【网络电台】 **/
    public static String getNetRadio(Context mContext) {
        return URL.actionGetNetRadio(mContext);
    }

    /** 首页-新版【每日原创】 **/
    public static String getFeaturedTopics(Context mContext) {
        return URL.actionGetFeaturedTopics(mContext);
    }

    /** 首页-新版【每日原创分页】 **/
    public static String getTopicMusic(Context context, String topicId, String pageNum, String pageSize) {
        // Argument order topicId, pageNum, pageSize must stay aligned with the three %s slots of
        // the template.
        return URL.actionGetTopicMusic(context, topicId, pageNum, pageSize);
    }

    /** 首页-新版【每日原创所有】 **/
    public static String getTopicMusicList(Context context, String topicId) {
        return URL.actionGetTopicMusicList(context, topicId);
    }

    /** 首页-新版【 歌手】 **/
    public static String getSinger(Context mContext) {
        return URL.actionGetSinger(mContext);
    }

    /** 首页-新版【 歌手分页】 **/
    public static String getSingerMusic(Context context, String singerId, String pageNum, String pageSize) {
        // Argument order singerId, pageNum, pageSize matches the three %s slots of the template.
        return URL.actionGetSingerMusic(context, singerId, pageNum, pageSize);
    }

    /** 首页-新版【 歌手所有】 **/
    public static String getSingerMusicList(Context context, String singerId) {
        return URL.actionGetSingerMusicList(context, singerId);
    }

    /** 首页-新版【 新专辑】 **/
    public static String getNewAlbum(Context mContext) {
        return URL.actionGetNewAlbum(mContext);
    }

    /** 首页-新版【 新专辑分页】 **/
    public static String getAlbumMusic(Context context, String albumId, String pageNum, String pageSize) {
        // Argument order albumId, pageNum, pageSize matches the three %s slots of the template.
        return URL.actionGetAlbumMusic(context, albumId, pageNum, pageSize);
    }

    /** 首页-新版【 新专辑所有】 **/
    public static String getAlbumMusicList(Context context, String albumId) {
        return URL.actionGetAlbumMusicList(context, albumId);
    }

    /** 首页-新版【 最新音乐】 **/
    public static String getNewMusic(Context mContext) {
        return URL.actionGetNewMusic(mContext);
    }

    /** 首页-新版【 播放路径】 **/
    public static String getMusicUrl(Context context, String musicId) {
        return URL.actionGetMusicUrl(context, musicId);
    }

    /** 首页-新版【 添加收藏】 **/
    public static String getAddToFavorites(Context context, String userMobile, String musicId) {
        // Both values are encoded; a null userMobile or musicId becomes an empty query value
        // rather than the text "null".
        return URL.actionGetAddToFavorites(context, userMobile, musicId);
    }

    /** 首页-新版【 个人收藏】 **/
    public static String getUserFavorites(Context context, String userMobile) {
        return URL.actionGetUserFavorites(context, userMobile);
    }

    /** 首页-新版【 搜索】 **/
    public static String getSearch(Context context, String keyword) {
        // keyword is form-encoded, e.g. "rock & roll" becomes "rock+%26+roll", so spaces and
        // ampersands cannot split the query string.
        return URL.actionGetSearch(context, keyword);
    }

    /** 首页-新版【 搜索热词】 **/
    public static String gethotSearch(Context context) {
        // Fixed path with no arguments, so obtainUrl gets an empty params array and the template
        // is used as is.
        return URL.actionGetHotSearch(context);
    }

    /**
     * URL集合
     */
    public static class URL {

        /** 网络电台 GET **/
        private static final String GET_WEBFM = "net_radio/base.json";
        /** 首页--机顶盒--第一页(random) **/
        private static final String GET_RANDOM = "random";
        /** 首页--机顶盒--第一页(base) **/
        private static final String GET_RECOMMEND = "base.json";
        /** 首页--机顶盒 (top) **/
        private static final String GET_TOP = "top";
        /** 首页--新版：有声--新闻分类(getAudioNewsCategory) **/
        private static final String GET_NEWS = "getAudioNewsCategory";
        /** 首页--新版：排行榜(getTopMusic) **/
        private static final String GET_TOP_MUSIC = "getTopMusic?topId=%s&pageNum=%s&pageSize=%s";
        /** 首页--新版：排行榜【非分页】 **/
        private static final String GET_TOP_MUSIC_LIST = "getTopMusic?topId=%s";
        /** 首页--新版：网络电台 （netradio） **/
        private static final String GET_NET_RADIO = "netradio";
        /** 首页--新版：每日原创 （featuredTopics） **/
        private static final String GET_FEATURED_TOPICS = "featuredTopics";
        /** 首页--新版：每日原创音乐（getTopicMusic）【分页】 **/
        private static final String GET_TOPIC_MUSIC = "getTopicMusic?topicId=%s&pageNum=%s&pageSize=%s";
        /** 首页--新版：每日原创音乐（getTopicMusic）【没分页】 **/
        private static final String GET_TOPIC_MUSIC_LIST = "getTopicMusic?topicId=%s";
        /** 首页--新版：歌手（singer） **/
        private static final String GET_SINGER = "singer";
        /** 首页--新版：歌手音乐 （getSingerMusic） **/
        private static final String GET_SINGER_MUSIC = "getSingerMusic?singerId=%s&pageNum=%s&pageSize=%s";
        /** 首页--新版：歌手音乐 （getSingerMusic】 **/
        private static final String GET_SINGER_MUSIC_LIST = "getSingerMusic?singerId=%s";
        /** 首页--新版：新专辑 （newAlbum 】 **/
        private static final String GET_NEW_ALBUM = "newAlbum";
        /** 首页--新版：新专辑音乐 （getAlbumMusic） **/
        private static final String GET_ALBUM_MUSIC = "getAlbumMusic?albumId=%s&pageNum=%s&pageSize=%s";
        /** 首页--新版：新专辑音乐【没有分页】 **/
        private static final String GET_ALBUM_MUSIC_LIST = "getAlbumMusic?albumId=%s";
        /** 首页--新版：最新音乐（newMusic】 **/
        private static final String GET_NEW_MUSIC = "newMusic";
        /** 首页--新版：播放路径（ getMusicUrl） **/
        private static final String GET_MUSIC_URL = "getMusicUrl?musicId=%s";
        /** 首页--新版：添加收藏（ addToFavorites） **/
        private static final String GET_ADD_TO_FAVORITES = "addToFavorites?userMobile=%s&musicId=%s";
        /** 首页--新版：个人收藏（getUserFavorites） **/
        private static final String GET_USER_FAVORITES = "getUserFavorites?userMobile=%s";
        /** 首页--有声：新闻分类（getAudioNewsList） **/
        private static final String GET_NEWS_CATEGORY = "getAudioNewsList?catId=%s&pageNum=%s&pageSize=%s";
        /** 首页--有声：新闻分类所有（getAudioNewsList） **/
        private static final String GET_NEWS_CATEGORY_LIST = "getAudioNewsList?catId=%s";
        /** 首页--有声：（getAllMediaCategory) **/
        private static final String GET_LISTEN_BOOK_All = "getAllMediaCategory";
        /** 首页--有声：（getCategoryMedia) **/
        private static final String GET_LISTEN_BOOK_CATEGORY = "getCategoryMedia?catId=%s";
        /** 首页--有声：（getMediaPlayList) 【分页】 **/
        private static final String GET_LISTEN_BOOK = "getMediaPlayList?mediaId=%s&pageNum=%s&pageSize=%s";
        /** 首页--有声：（getMediaPlayList) 【所有列表】 **/
        private static final String GET_LISTEN_BOOK_LIST = "getMediaPlayList?mediaId=%s";
        /** 首页--搜索 （search?keyword=%s) **/
        private static final String GET_SEARCH = "search?keyword=%s";
        /** 首页--热词搜索 （getMusicHotSearchKeyword) **/
        private static final String GET_HOT_SEARCH = "getMusicHotSearchKeyword";

        /** 获取URL切换后的URL **/
        public static String actionGetWebFM(Context context) {
            // The one endpoint built on prefix_data_new; the other action methods use prefix_data,
            // except for the recommend lookup.
            return obtainUrl(context, CommonParam.prefix_data_new, GET_WEBFM);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetRandom(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_RANDOM);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetRecommend(Context context) {
            // ISJSB is read on every call, so the base switches between the two cloud-music
            // prefixes while the base.json path stays the same.
            if (CommonParam.ISJSB) {
                return obtainUrl(context, CommonParam.JSB_PREFIX_CLOUD_MUSIC, GET_RECOMMEND);
            } else {
                return obtainUrl(context, CommonParam.PREFIX_CLOUD_MUSIC, GET_RECOMMEND);
            }

        }

        /** 获取URL切换后的URL **/
        public static String actionGetTop(Context context) {
            // No placeholders: String.format returns the template unchanged, which holds only
            // while the template contains no % character.
            return obtainUrl(context, CommonParam.prefix_data, GET_TOP);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetNews(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_NEWS);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetNewsCategory(Context context, String catId, String pageNum, String pageSize) {
            return obtainUrl(context, CommonParam.prefix_data, GET_NEWS_CATEGORY, catId, pageNum, pageSize);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetNewsCategoryList(Context context, String catId) {
            return obtainUrl(context, CommonParam.prefix_data, GET_NEWS_CATEGORY_LIST, catId);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetListenBook(Context context, String mediaId, String pageNum, String pageSize) {
            // The template names this slot mediaId, and it receives whatever the outer wrapper
            // passed as catId.
            return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK, mediaId, pageNum, pageSize);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetListenBookList(Context context, String mediaId) {
            return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK_LIST, mediaId);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetListenBookCategory(Context context, String parentId) {
            // parentId lands in the catId slot of getCategoryMedia.
            return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK_CATEGORY, parentId);
        }

        /** 获取URL切换后的URL **/
        public static String actionGetListenBookAllCategory(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK_All);
        }

        public static String actionGetTopMusic(Context context, String topId, String pageNum, String pageSize) {
            return obtainUrl(context, CommonParam.prefix_data, GET_TOP_MUSIC, topId, pageNum, pageSize);
        }

        public static String actionGetTopMusicList(Context context, String topId) {
            // The list variant supplies one argument for the single %s, so the server receives no
            // paging values.
            return obtainUrl(context, CommonParam.prefix_data, GET_TOP_MUSIC_LIST, topId);
        }

        public static String actionGetNetRadio(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_NET_RADIO);
        }

        public static String actionGetFeaturedTopics(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_FEATURED_TOPICS);
        }

        public static String actionGetTopicMusic(Context context, String topicId, String pageNum, String pageSize) {
            return obtainUrl(context, CommonParam.prefix_data, GET_TOPIC_MUSIC, topicId, pageNum, pageSize);
        }

        public static String actionGetTopicMusicList(Context context, String topicId) {
            return obtainUrl(context, CommonParam.prefix_data, GET_TOPIC_MUSIC_LIST, topicId);
        }

        public static String actionGetSinger(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_SINGER);
        }

        public static String actionGetSingerMusic(Context context, String singerId, String pageNum, String pageSize) {
            return obtainUrl(context, CommonParam.prefix_data, GET_SINGER_MUSIC, singerId, pageNum, pageSize);
        }

        public static String actionGetSingerMusicList(Context context, String singerId) {
            return obtainUrl(context, CommonParam.prefix_data, GET_SINGER_MUSIC_LIST, singerId);
        }

        public static String actionGetNewAlbum(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_NEW_ALBUM);
        }

        public static String actionGetAlbumMusic(Context context, String albumId, String pageNum, String pageSize) {
            return obtainUrl(context, CommonParam.prefix_data, GET_ALBUM_MUSIC, albumId, pageNum, pageSize);
        }

        public static String actionGetAlbumMusicList(Context context, String albumId) {
            return obtainUrl(context, CommonParam.prefix_data, GET_ALBUM_MUSIC_LIST, albumId);
        }

        public static String actionGetNewMusic(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_NEW_MUSIC);
        }

        public static String actionGetMusicUrl(Context context, String musicId) {
            return obtainUrl(context, CommonParam.prefix_data, GET_MUSIC_URL, musicId);
        }

        public static String actionGetAddToFavorites(Context context, String userMobile, String musicId) {
            // userMobile fills the first slot and musicId the second, following the order in the
            // template.
            return obtainUrl(context, CommonParam.prefix_data, GET_ADD_TO_FAVORITES, userMobile, musicId);
        }

        public static String actionGetUserFavorites(Context context, String userMobile) {
            return obtainUrl(context, CommonParam.prefix_data, GET_USER_FAVORITES, userMobile);
        }

        public static String actionGetSearch(Context context, String keyword) {
            // The keyword passes through obtainUrl's encoding step before it is placed after
            // keyword=.
            return obtainUrl(context, CommonParam.prefix_data, GET_SEARCH, keyword);
        }

        public static String actionGetHotSearch(Context context) {
            return obtainUrl(context, CommonParam.prefix_data, GET_HOT_SEARCH);
        }

        /**
         * 功能描述： 获取对应URL地址
         *
         * @param context 上下文
         * @param params  请求参数值
         * @return 返回具体的URL地址
         */
        private static String obtainUrl(Context context, String pre_url, String url_refer, Object... params) {

            // Varargs always yields an array, empty when no values are passed, so the null check
            // only matters if a caller passes an explicit null array.
            if (params != null) {
                int paramLen = params.length;
                for (int i = 0; i < paramLen; i++) {
                    Object param = params[i];
                    if (param == null) {
                        // Null turns into an empty string so that format writes nothing instead of
                        // "null". The entry is replaced in the caller's array itself.
                        params[i] = "";
                    } else if (param instanceof String) {
                        try {
                            // Form encoding in UTF-8: spaces become "+" and reserved characters
                            // become %XX sequences.
                            param = URLEncoder.encode((String) param, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 support is required of every Java platform, so this branch is
                            // not expected; if it did run, param would still hold the unencoded
                            // text and that text is written back.
                            e.printStackTrace();
                        }
                        params[i] = param;
                    }
                }
            }

            // Prefix and formatted path are joined directly with no separator added, so any slash
            // between them must come from the prefix.
            StringBuffer strBuffer = new StringBuffer(pre_url);
            // Each %s takes the next params entry in order; extra entries are ignored, while fewer
            // entries than slots makes String.format throw MissingFormatArgumentException.
            strBuffer.append(String.format(url_refer, params));
            return strBuffer.toString();
        }
    }
}
