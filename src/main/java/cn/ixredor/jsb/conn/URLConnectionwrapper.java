/*
 * Builds request URL strings for the audio content service without opening any connection. Each
 * public static method of the outer class forwards its arguments unchanged to the matching action
 * method of the nested URL class. That action method picks a host prefix from CommonParam and a
 * relative path template, then calls obtainUrl. obtainUrl URL-encodes string arguments, turns
 * nulls into empty strings and fills the template's %s slots with String.format before appending
 * the result to the prefix. Calls share no state other than the constant templates and the
 * CommonParam prefixes.
 */
package cn.ixredor.jsb.conn;

import android.content.Context;

import cn.ixredor.jsb.common.CommonParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Thin facade: callers get a finished URL string and must perform the request themselves, and the
 * Context argument is only passed along.
 */
public class URLConnectionwrapper {

	public static String getWebFM(Context context){
        return URL.actionGetWebFM(context);
    }

    /**
     * The random template has no placeholders, so the URL is prefix_data followed by the literal
     * path.
     */
    public static String getRandom(Context context){
        return URL.actionGetRandom(context);
    }

    public static String getRecommend(Context context) {
        return URL.actionGetRecommend(context);
    }

    public static String getTop(Context context) {
        return URL.actionGetTop(context);
    }

    public static String getNews(Context context) {
        return URL.actionGetNews(context);
    }

    /**
     * Paged variant: catId, pageNum and pageSize fill the template's three slots in that order, so
     * catId "7", pageNum "1" and pageSize "20" give the path
     * getAudioNewsList?catId=7&pageNum=1&pageSize=20.
     */
    public static String getNewsCategory(Context context, String catId, String pageNum, String pageSize) {
        return URL.actionGetNewsCategory(context, catId, pageNum, pageSize);
    }

    /**
     * Same endpoint as getNewsCategory but without paging parameters, so only catId is sent.
     */
    public static String getNewsCategoryList(Context context, String catId) {
        return URL.actionGetNewsCategoryList(context, catId);
    }

    public static String getListenBookAllCategory(Context context) {
        return URL.actionGetListenBookAllCategory(context);
    }

    public static String getListenBookCategory(Context context, String catId) {
        return URL.actionGetListenBookCategory(context, catId);
    }

    /**
     * The three values are placed by position, and all are Strings, so swapping them here would
     * quietly put a page number into the mediaId slot.
     */
    public static String getListenBook(Context context, String mediaId, String pageNum, String pageSize) {
        return URL.actionGetListenBook(context, mediaId, pageNum, pageSize);
    }

    public static String getListenBookList(Context context, String mediaId) {
        return URL.actionGetListenBookList(context, mediaId);
    }

    public static String getTopMusic(Context context, String topId, String pageNum, String pageSize) {
        return URL.actionGetTopMusic(context, topId, pageNum, pageSize);
    }

    public static String getTopMusicList(Context context, String topId) {
        return URL.actionGetTopMusicList(context, topId);
    }

    public static String getNetRadio(Context context) {
        return URL.actionGetNetRadio(context);
    }

    public static String getFeaturedTopics(Context context) {
        return URL.actionGetFeaturedTopics(context);
    }

    public static String getTopicMusic(Context context, String topicId, String pageNum, String pageSize) {
        return URL.actionGetTopicMusic(context, topicId, pageNum, pageSize);
    }

    public static String getTopicMusicList(Context context, String topicId) {
        return URL.actionGetTopicMusicList(context, topicId);
    }

    public static String getSinger(Context context) {
        return URL.actionGetSinger(context);
    }

    public static String getSingerMusic(Context context, String singerId, String pageNum, String pageSize) {
        return URL.actionGetSingerMusic(context, singerId, pageNum, pageSize);
    }

    public static String getSingerMusicList(Context context, String singerId) {
        return URL.actionGetSingerMusicList(context, singerId);
    }

    public static String getNewAlbum(Context context) {
        return URL.actionGetNewAlbum(context);
    }

    public static String getAlbumMusic(Context context, String albumId, String pageNum, String pageSize) {
        return URL.actionGetAlbumMusic(context, albumId, pageNum, pageSize);
    }

    public static String getAlbumMusicList(Context context, String albumId) {
        return URL.actionGetAlbumMusicList(context, albumId);
    }

    public static String getNewMusic(Context context) {
        return URL.actionGetNewMusic(context);
    }

    /**
     * Builds the playback URL request for one track, and musicId is encoded like every other
     * string argument.
     */
    public static String getMusicUrl(Context context, String musicId) {
        return URL.actionGetMusicUrl(context, musicId);
    }

    /**
     * Both userMobile and musicId are encoded into the query string, and a null userMobile yields
     * addToFavorites?userMobile=&musicId=... rather than an exception.
     */
    public static String getAddToFavorites(Context context, String userMobile, String musicId) {
        return URL.actionGetAddToFavorites(context, userMobile, musicId);
    }

    public static String getUserFavorites(Context context, String userMobile) {
        return URL.actionGetUserFavorites(context, userMobile);
    }

    /**
     * The keyword is encoded before substitution, so a keyword such as "a&b" becomes a%26b and
     * cannot start a new query parameter.
     */
    public static String getSearch(Context context, String keyword) {
        return URL.actionGetSearch(context, keyword);
    }

    public static String gethotSearch(Context context){
        return URL.actionGetHotSearch(context);
    }


    /**
     * Holds relative path templates and one action method per endpoint, and every action method
     * ends in obtainUrl, which is where encoding and formatting happen.
     */
    public static class URL {

		/**
		 * Templates are concatenated straight onto a prefix with nothing inserted between them.
		 */
		private static final String GET_WEBFM = "net_radio/base.json";                      // 网络电台
		
		private static final String GET_RECOMMEND = "base.json";                           // 推荐音乐接口 rec
		
		private static final String GET_RANDOM = "random" ;                                  // 随机播放 rnd
		
		private static final String GET_TOP = "top";                                         // 排行榜 top
		
		private static final String GET_NEWS = "getAudioNewsCategory";                       // 新闻资讯分类 news
						
		/**
		 * Each %s is filled in argument order by String.format, so a template with three slots
		 * needs three arguments; supplying fewer makes String.format throw a
		 * MissingFormatArgumentException.
		 */
		private static final String GET_NEWS_CATEGORY = "getAudioNewsList?catId=%s&pageNum=%s&pageSize=%s";              // 新闻资讯列表 news
		private static final String GET_NEWS_CATEGORY_LIST = "getAudioNewsList?catId=%s";              // 新闻资讯列表全部 news
		
		private static final String GET_LISTEN_BOOK = "getMediaPlayList?mediaId=%s&pageNum=%s&pageSize=%s";          // 在线收听 sound
		private static final String GET_LISTEN_BOOK_LIST = "getMediaPlayList?mediaId=%s";          // 在线收听列表 sound
				
		private static final String GET_LISTEN_BOOK_CATEGORY = "getCategoryMedia?catId=%s";          // 在线收听分类 sound

		private static final String GET_LISTEN_BOOK_All = "getAllMediaCategory";          // 在线收听所有分类 sound
		
		private static final String GET_TOP_MUSIC = "getTopMusic?topId=%s&pageNum=%s&pageSize=%s";                // 排行榜 top
		private static final String GET_TOP_MUSIC_LIST = "getTopMusic?topId=%s";                // 排行榜列表 top
		
		private static final String GET_NET_RADIO = "netradio";                          // 在线电台 rnd
		
		private static final String GET_FEATURED_TOPICS = "featuredTopics";                // 精致专辑 top
		
		private static final String GET_TOPIC_MUSIC = "getTopicMusic?topicId=%s&pageNum=%s&pageSize=%s";    // 精致专辑里的音乐 top
		private static final String GET_TOPIC_MUSIC_LIST = "getTopicMusic?topicId=%s";    // 精致专辑里的音乐列表 top
		
		private static final String GET_SINGER = "singer";                                 // 歌手 singer
		
		private static final String GET_SINGER_MUSIC = "getSingerMusic?singerId=%s&pageNum=%s&pageSize=%s";        // 歌手 对应的 音乐 singer
		private static final String GET_SINGER_MUSIC_LIST = "getSingerMusic?singerId=%s";         // 歌手 对应的 音乐列表 singer

		private static final String GET_NEW_ALBUM = "newAlbum";                             // 新碟上架     new
		
		private static final String GET_ALBUM_MUSIC = "getAlbumMusic?albumId=%s&pageNum=%s&pageSize=%s";          // 新碟上架对应的 音乐 new
		private static final String GET_ALBUM_MUSIC_LIST = "getAlbumMusic?albumId=%s";          // 新碟上架对应的 音乐列表 new
				
		private static final String GET_NEW_MUSIC = "newMusic";                             // 最新音乐     new
				
		private static final String GET_MUSIC_URL = "getMusicUrl?musicId=%s";              // 播放音乐URL  rec/news/top/rnd/new/sound 音乐
		
		private static final String GET_ADD_TO_FAVORITES = "addToFavorites?userMobile=%s&musicId=%s";        // 添加到收藏
		
		private static final String GET_USER_FAVORITES = "getUserFavorites?userMobile=%s";      // 获取用户收藏
		
		private static final String GET_SEARCH = "search?keyword=%s";              // 搜索播放音乐
		
		private static final String GET_HOT_SEARCH = "getMusicHotSearchKeyword";              // 热门搜索关键词

        /**
         * Unlike the other endpoints, the web FM path uses CommonParam.prefix_data_new as its host
         * prefix.
         */
        public static String actionGetWebFM(Context context) {
            return obtainUrl(context, CommonParam.prefix_data_new, GET_WEBFM);
        }

		public static String actionGetRandom(Context context){
			return obtainUrl(context, CommonParam.prefix_data, GET_RANDOM);
		}
		
		/**
		 * The CommonParam.ISJSB flag picks between two cloud-music prefixes for the same base.json
		 * path, and no other endpoint here consults this flag.
		 */
		public static String actionGetRecommend(Context context) {
			if(CommonParam.ISJSB)
				return obtainUrl(context, CommonParam.JSB_PREFIX_CLOUD_MUSIC, GET_RECOMMEND);
			else
				return obtainUrl(context, CommonParam.PREFIX_CLOUD_MUSIC, GET_RECOMMEND);
		}
		
		public static String actionGetTop(Context context) {
			return obtainUrl(context, CommonParam.prefix_data, GET_TOP);
		}
		
		public static String actionGetNews(Context context) {
			return obtainUrl(context, CommonParam.prefix_data, GET_NEWS);
		}
		/**
		 * Example: catId "a b", pageNum "2" and pageSize "10" give prefix_data followed by
		 * getAudioNewsList?catId=a+b&pageNum=2&pageSize=10, since URLEncoder turns the space into
		 * a plus sign.
		 */
		public static String actionGetNewsCategory(Context context, String catId, String pageNum, String pageSize) {
			return obtainUrl(context, CommonParam.prefix_data, GET_NEWS_CATEGORY, catId, pageNum, pageSize);
		}
		
		public static String actionGetNewsCategoryList(Context context, String catId) {
			return obtainUrl(context, CommonParam.prefix_data, GET_NEWS_CATEGORY_LIST, catId);
		}
		
		public static String actionGetListenBook(Context context, String mediaId, String pageNum, String pageSize) {
			return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK, mediaId, pageNum, pageSize);
		}
		public static String actionGetListenBookList(Context context, String mediaId) {
			return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK_LIST, mediaId);
		}
		
		public static String actionGetListenBookCategory(Context context, String catId) {
			return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK_CATEGORY, catId);
		}
		
		public static String actionGetListenBookAllCategory(Context context) {
			return obtainUrl(context, CommonParam.prefix_data, GET_LISTEN_BOOK_All);
		}

		/**
		 * topId, pageNum and pageSize fill the three slots of getTopMusic, while the list variant
		 * below sends topId alone.
		 */
		public static String actionGetTopMusic(Context context, String topId, String pageNum, String pageSize) {
			return obtainUrl(context, CommonParam.prefix_data, GET_TOP_MUSIC, topId, pageNum, pageSize);
		}
		public static String actionGetTopMusicList(Context context, String topId) {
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
			return obtainUrl(context, CommonParam.prefix_data, GET_ADD_TO_FAVORITES, userMobile, musicId);
		}
		public static String actionGetUserFavorites(Context context, String userMobile) {
			return obtainUrl(context, CommonParam.prefix_data, GET_USER_FAVORITES, userMobile);
		}
		

		public static String actionGetSearch(Context context, String keyword) {
			return obtainUrl(context, CommonParam.prefix_data, GET_SEARCH, keyword);
		}

		/**
		 * Takes no arguments, so the template comes back unchanged after the prefix.
		 */
		public static String actionGetHotSearch(Context context) {
			return obtainUrl(context, CommonParam.prefix_data, GET_HOT_SEARCH);
		}
		/**
		 * 获取最终URL：参数 URL 编码后按格式拼接到前缀之后，null 参数替换为空串
		 */
		private static String obtainUrl(Context context, String prefix, String format, Object... args) {
			// For the callers above, args is the varargs array built for this call, so replacing
			// its elements in place does not touch the caller's variables; a caller passing its
			// own Object[] would see that array modified.
			if (args != null) {
				for (int i = 0, length = args.length; i < length; i++) {
					// A null argument becomes an empty string, so the slot renders as nothing
					// instead of the text "null" that String.format would print.
					if (args[i] == null) {
						args[i] = "";
					} else if (args[i] instanceof String) {
						try {
							// UTF-8 encoding turns reserved characters such as &, = and ? into
							// percent escapes, keeping each value inside its own query parameter.
							args[i] = URLEncoder.encode((String) args[i], "UTF-8");
						} catch (UnsupportedEncodingException e) {
							// If encoding fails, the argument keeps its raw, unencoded value and
							// the URL is still built.
							e.printStackTrace();
						}
					}
				}
			}
			// The formatted template is appended to prefix, and a null prefix makes the
			// StringBuffer constructor throw a NullPointerException.
			return new StringBuffer(prefix).append(String.format(format, args)).toString();
		}
	}
}
