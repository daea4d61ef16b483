/*
 * Keeps one static SQLite database holding stuff, container and consume-history tables, and builds
 * SQL text for keyword searches. createDB must run first: it picks the base file name, has
 * createFileDB set mainname, dbFile and dbDirectory, opens the handle through openDatabase, then
 * creates missing tables, seeds container rows and adds missing columns. The quick* helpers and
 * schema checks then use that shared handle, pairing column arrays with values through
 * transferStringArrayPair and transferMap_ContentV.
 */
package com.example.arrange_busi.ds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.auto.runner.base.MD5Util;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.pinyin.PinyinHelper;

import com.example.arrange_busi.data.Const;
import com.example.arrange_busi.ds.data.Insert;

import java.io.File;
import java.util.List;
import java.util.Map;

import transfer.Cursor2List;

public class SQLManager { 	
	
	public static final String unknown = "WEI ZHI";
	/**
	 * Shared handle assigned by openDatabase; getSdb, quickQuery, the quick* writers,
	 * ifFieldExists and dbclose all use it, so they need createDB to have opened it first.
	 */
	public static SQLiteDatabase database;
	public static File dbFile;
	public static File dbDirectory;
	public static String mainname;
	/**
	 * Base name whose MD5 becomes the file name; createDB may replace it with the stored dbName
	 * preference or append retry counters to it.
	 */
	public static String dbfileName = "stuff.db";
	public static String Table_image = "image";
	public static String Table_music = "files";
	public static String Table_video = "files";
	public static String table_stuff = "stuff", table_container = "container";
	public String prefName;
	public static String table_consumehistory = "consume_history";
	
	
    /* ============  关于 数据库      ======================   */    

    
      
	   public static String sortKeyColumn(){
		   return "sort_key";
	   }
	   public static String titleColumn(){
		   return " title ";
	   }
	   
	  // return create statement
	 public static   String createMainTable(String refname){
		 return	
				"CREATE TABLE IF NOT EXISTS " + refname +  " (" +
				
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
				"name TEXT," + 
				"cate TEXT," + 
				"location TEXT," + 
				"recom TEXT," +
				"amount TEXT," +
				"price TEXT," +
				"produce_date TEXT," +
				"sort_key TEXT," +
				"image TEXT," +
				"parentid TEXT," +
				"barcode TEXT," +
				"out_of_date TEXT," +
				"consumetype TEXT" +
			    ")";
	   }
	 
	public String createTable_consumeHistory(){
		   return	"CREATE TABLE IF NOT EXISTS " + table_consumehistory +  " (" + 
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"stuff_id TEXT," + 
					"consume_time TEXT," + 
					"consume_amount TEXT" + 
				    ")";
	}
	   
	 /**
	  * The index is named after the column only, e.g. ("sort_key", "stuff") gives CREATE INDEX IF
	  * NOT EXISTS sort_key_index ON stuff(sort_key).
	  */
	 public static   String createIndexOfTableFile(String indextype, String refname){
				return "CREATE INDEX IF NOT EXISTS " + indextype+ "_index ON " +refname  + "("+indextype+ ")";
	 } 
	 
	 public static void dbclose(){
		 database.close();
	 }
	 
	 
	public static boolean apkFlagExists(Context ctx){
			return SQLManager.ifFieldExists("files",  "apk_condition_install", ctx);
	}

	public static Boolean ifIdxExists(String value, Context ctx){
		// select 1 from sqlite_master where type='index' and name= 'path_index'
    	Cursor cur=  ctx.getContentResolver().query(
    			Uri.fromFile(new File("")),
    			new String[] { " 1 from sqlite_master where type='index' and name='"+ value + "'--"},
    			null,null,null);
    	boolean ret = (cur!=null && cur.getCount()>0);
    	CursorUtil.closeCursor(cur);
    	return ret;
    }
    
	 /**
	  * Reads the CREATE text of the first sqlite_master row for the table and tests it as a plain
	  * substring, so a field counts as present if its name appears anywhere, e.g. "date" matches
	  * produce_date.
	  */
	 public static Boolean ifFieldExists(String tablename, String field, Context ctx){ 
        Cursor cur= database.rawQuery("select sql from sqlite_master where tbl_name=?", new String[] { String.valueOf(tablename) });
		boolean ret = false;
		if(cur!=null && cur.getCount()>0){
			cur.moveToNext();
			ret = cur.getString(0).contains(field);
		}
		CursorUtil.closeCursor(cur);
		return ret;
    }
	
    /**
     * Returns an open cursor on the table's CREATE row; an empty cursor means the table is absent,
     * and the caller must close it.
     */
    public static Cursor queryTableSchema(String tablename){
    	Cursor returnCursor = SQLManager.getSdb().query(
    			"sqlite_master", new String[] { "sql" },
    			"type=? and name =?", new String[] { "table", tablename },
    			null, null, null
    			);
    	return returnCursor;
    }

	public static List<Map<String, Object>> transferCursor(Cursor cursor){	
		return Cursor2List.transferCursor(cursor);
	} 
	
	/**
	 * Only _id is parsed to an integer, so a non-numeric _id throws NumberFormatException; every
	 * other value is stored via toString, so a null value throws NullPointerException.
	 */
	public static ContentValues transferMap_ContentV(Map m){
		ContentValues value = new ContentValues();
		for(Object key : m.keySet()){
			if(key.toString().equals("_id")) 
				value.put( key.toString(), Integer.parseInt( m.get(key).toString() ) );
			else 
				value.put( key.toString(), m.get(key).toString());
		}
		return value;
	}
	
	/**
	 * Pairs keys with values by position, e.g. keys {name, cate} and values "a", "b" give {name=a,
	 * cate=b}; differing lengths throw before anything is built.
	 */
	public static Map transferStringArrayPair(String[]keys,String... valuelist){
		
		if(keys.length != valuelist.length)
			throw new RuntimeException("pair size unequal exception");
		
		int iter = 0;
		MapBuilder map = MapBuilder.build();
		for(String k:keys) 
			map.add(k, valuelist[iter++]);
		
		return map.get();		
	}
	
	public static Map transferStringArrayPair(String[] keys, List<String> values){
	    return transferStringArrayPair(keys, values.toArray(new String[values.size()]));
	}
	
	/**
	 * Literal placed in each search row's flagorder column to say which category it came from;
	 * picOrder is 0 by default and folders use -1.
	 */
	public static final class ShowOrder{
		public static  int docOrder = 3, picOrder, musicOrder = 1, videoOrder = 2, apkOrder = 4, folderOrder = -1;
		
	}

	/**
	 * Only col[0] is used, as the text before the flagorder column; col2 is the keyword and col3
	 * is appended after the WHERE clause, e.g. col[0]="select _id" yields "select _id, '3'
	 * flagorder from files where ...".
	 */
	public static String getSearchPart_Files_Sql(String col2, String col3, String... col){
			return  col[0] + ", '" + 
				ShowOrder.docOrder + "' flagorder from files where (mime_type like 'text/%' or (mime_type like 'application/%' and mime_type not like 'application/vnd.shortcut.package-archive')) and " + 
				buildKeywordClause(col2, false) + col3;
	}	
	
	public static String getSearchPart_Music_Sql(String col2, String col3, String... col){
		return 
			col[0] 
			+ ", '" + ShowOrder.musicOrder + "' flagorder from " + Table_music + " where "
			+ buildKeywordClause(col2, true) + " and substr(mime_type,0,6) = 'audio'" 
			+ col3;
	}	
	
	public static String getSearchPart_Apk_Sql(String col2, String col3, String... col){ 
			return 
				col[0] 
				+ ", '" +  ShowOrder.apkOrder + "' flagorder from files where " 
				+ buildKeywordClause(col2, true) + " and mime_type like 'mime/package?'" 
				+ col3;
	}	
	
	public static String getSearchPart_Folder_Sql(String col2, String col3, String... col){
			return
				col[0] 
				+ ", '" + ShowOrder.folderOrder + "' flagorder from dir where " + buildKeywordClause(col2, false) + " " 
				+ col3;
	}	
	
	/**
	 * minSize is multiplied by 1024 before the comparison with _size, so 2f becomes the text
	 * 2048.0; a null minSize throws on unboxing.
	 */
	public static String getSearchPart_Image_Sql(String col2, String col3,Float minSize , String... col){
			return 
				col[0] 
				+ ", '" +  ShowOrder.picOrder + "' flagorder from "+Table_image+" where " 
				+  buildKeywordClause(col2, false)
				+ " and _size > " + minSize * 1024
				+ col3;
	}	
	
	public static String getSearchPart_Video_Sql(String col2, String col3, String... col){
			return 
				col[0] 
				+ ", '" +  ShowOrder.videoOrder + "' flagorder from " + Table_video + " where " 
				+ buildKeywordClause(col2, true)
				+ " and mime_type like 'video/%'" 
				+ col3;
	}	
	
	/**
	 * Matches rows whose title contains the keyword, or whose sort_key contains it right after a
	 * '*' or anywhere after a '|'; e.g. "ab" gives sort_key like '%*ab%' or sort_key like
	 * '%|%ab%'.
	 */
	public static String buildKeywordClause(String keyword, boolean fileCase){
		// quotes are doubled so the keyword stays inside the SQL string literal
		String escaped = keyword == null ? null : keyword.replace("'", "''");
		String firstpart_sort_key = "("+sortKeyColumn()+" like '%*"+escaped+"%'" + 
			" or " + sortKeyColumn() +" like '%|%"+escaped+"%')" ;
		String firstpart_title =   "("+titleColumn()+" like '%"+escaped+"%')";
		return "(" + firstpart_title + " or " + firstpart_sort_key + ")" ;
	}
		
	public static final String dropFileTitleIdxSql = "DROP INDEX title_index";
	public static final String dropFileIdxSql = "DROP INDEX path_index";
	
	
	 /**
	  * Any exception becomes false so createDB can retry; create selects openOrCreateDatabase,
	  * otherwise the file at mainname must already open with openDatabase.
	  */
	 public static boolean openDatabase(boolean create){
		try {
			   database = create ? SQLiteDatabase.openOrCreateDatabase(mainname, null)
						:  SQLiteDatabase.openDatabase(mainname, null, -1);
			return true;
		} catch (Exception e) {
			return false;
		}
	 }
	 
	 
	 /**
	  * The result serves as createDB's create flag: false only when the file already existed, true
	  * when it was just created or when creating it threw.
	  */
	 public static boolean createFileDB(Context context){
		    // The file is named by the hash of dbfileName, which keeps its plain form.
			mainname =StorageUtil.getPackageDir(context)+ "/cache/" + MD5Util.encrypt(dbfileName);
			dbFile = new File(mainname);
			dbDirectory = new File( dbFile.getParent() );
			try{
				if(!dbDirectory.exists()){
					dbDirectory.mkdirs();
				}
				if(dbFile.exists()) return false;
				dbFile.createNewFile();
			} catch (Exception e){e.printStackTrace();}
			return true;
	 }
	 
	public static SQLiteDatabase getSdb(){
		return database;
	}
	
	
	public boolean createDB(Context context){
	    UriProvider.init(context);
		boolean create = true;
		SPrefUtil.iniContext(context);
		// A stored non-empty dbName overrides the default base name; a missing or empty value
		// keeps it.
		Object dbfileNameObj = SPrefUtil.getValue(prefName, ("dbName"), String.class);
		if(dbfileNameObj != null && !dbfileNameObj.toString().isEmpty()){
			dbfileName = dbfileNameObj.toString();
		}
		create = createFileDB(context);
		
		// Below Ice Cream Sandwich, a files.db in the app's databases directory is deleted on
		// every call.
		if(Config.isOldSdk){
			File dbFile3 = new File("/data/data/" + context.getPackageName() + "/databases/files.db"); 
			dbFile3.delete();
		}
		
		if(!dbDirectory.exists())	dbDirectory.mkdirs();
		// on failure retry under a new file name, at most three times
		int errtimes = 1;
		boolean renamed = false;
		// Trace from stuff.db: the first failure makes it stuff.db1, the second stuff.db12, and
		// the third makes it stuff.db123 and returns false once errtimes reaches 4.
		while(!openDatabase(create)){
			dbFile.delete();
			dbfileName = dbfileName + errtimes;
			if(++errtimes > 3)	return false;
			renamed = true;
		}
		
		if(renamed)
			SPrefUtil.putValue(context, prefName, "dbName", dbfileName);
		
		Cursor c = queryTableSchema(table_stuff);
		// A freshly created file gets the stuff table and its index; an existing file instead has
		// path_index and title_index dropped when present.
		if(create){
			if(c==null || (c.getCount()==0)){
				database.execSQL(createMainTable(table_stuff));
				database.execSQL(createIndexOfTableFile(sortKeyColumn(), table_stuff));
			}
		}else{
			if(ifIdxExists("path_index",context)) 
				database.execSQL(dropFileIdxSql);
			if(ifIdxExists("title_index",context))
				database.execSQL(dropFileTitleIdxSql);				
		}
		
		 
		
		// Checked again whatever create was, so an existing file without a stuff table still gets
		// one.
		Cursor stuffTable = queryTableSchema(table_stuff);
		if(stuffTable==null || (stuffTable.getCount()==0)){
			database.execSQL(createMainTable(table_stuff));
			database.execSQL(createIndexOfTableFile(sortKeyColumn(), table_stuff));
		}
		
		
		Cursor containerTable = queryTableSchema(table_container); 
		// Only when the container table is new: creates it and seeds seven rows through
		// quickInsert, pairing values with Insert.stuffColumns by position; in each row the
		// seventh value is PinyinHelper.transfer of the first.
		if(containerTable==null || (containerTable.getCount()==0)){
			database.execSQL(createMainTable(table_container));
			database.execSQL(createIndexOfTableFile(sortKeyColumn(), table_container));
			quickInsert(table_container, Insert.stuffColumns,  "客厅", "", Const.HOME_NAME, "", "", "", PinyinHelper.transfer("客厅"), "", "-1", "", "", "");
			quickInsert(table_container, Insert.stuffColumns,  "大房间", "", Const.HOME_NAME, "", "", "", PinyinHelper.transfer("大房间"), "", "-1", "", "", "");
			quickInsert(table_container, Insert.stuffColumns,  "小房间", "", Const.HOME_NAME, "", "", "", PinyinHelper.transfer("小房间"), "", "-1", "", "", "");
			quickInsert(table_container, Insert.stuffColumns,  "厨房", "", Const.HOME_NAME, "", "", "", PinyinHelper.transfer("厨房"), "", "-1", "", "", "");
			quickInsert(table_container, Insert.stuffColumns,  "卫生间", "", Const.HOME_NAME, "", "", "", PinyinHelper.transfer("卫生间"), "", "-1", "", "", "");
			quickInsert(table_container, Insert.stuffColumns,  "阳台", "", Const.HOME_NAME, "", "", "", PinyinHelper.transfer("阳台"), "", "-1", "", "", "");
			quickInsert(table_container, Insert.stuffColumns,  "公司", "", Const.HOME_NAME, "", "", "", PinyinHelper.transfer("公司"), "", "-1", "", "", "");
		}
		
		Cursor consume_history0 = queryTableSchema(table_consumehistory);
		if(consume_history0==null || (consume_history0.getCount()==0)){
			database.execSQL(createTable_consumeHistory());
		}	 
		// Runs on every call, so tables lacking these columns gain them; createtime is not in
		// createMainTable, so even a new table gets it here. Failures are printed and skipped.
		try{
			addColumns(context, table_container, "image", "produce_date", "out_of_date", "parentid", "barcode", "createtime", "consumetype");
			addColumns(context, table_stuff, "image", "produce_date", "out_of_date", "parentid", "barcode", "createtime", "consumetype");
		}catch(Exception e){
			e.printStackTrace();
		}
			
		CursorUtil.closeCursor(containerTable);
		CursorUtil.closeCursor(stuffTable);
		CursorUtil.closeCursor(c);
		return false;
	}
	
	// adds each missing column as TEXT
	private void addColumns(Context context, String tablename, String... colnames){
		for(String colname : colnames){
			if(!SQLManager.ifFieldExists(tablename, colname, context)){
				database.execSQL("alter table " + tablename + " add " + colname + " TEXT");
			}
		}
	}
	
	/**
	 * tailpart is appended right after the table name, so it must begin with its own space and
	 * clause, e.g. " add note TEXT".
	 */
	private void addStuffColumn(Context context, String colname, String tailpart){
		if(!SQLManager.ifFieldExists(table_stuff, colname, context)){
			database.execSQL("alter table " + table_stuff + tailpart );
		}
	}
	
	private long insertIfAbsent(String tablename, String... values){
		if(quickQuery("select * from " + tablename + " where " + values).getCount() == 0){
			return quickInsert(tablename, Insert.stuffColumns, values);
		}
		return -1;
	}
	
	
	 public static Cursor quickQuery(String sql){
		return  getSdb().rawQuery(sql, null);
	 }
	 
    /**
     * @param tablename  table name
     * @param cols  insert values col
     * @param values values
     * @return row id of the inserted row
     */
	public static long quickInsert(String tablename, String []cols, String... values ){
 		// Copies the varargs into a list so they can be paired with cols; a count mismatch throws
 		// in transferStringArrayPair.
 		ListBuilder list = ListBuilder.build();
 		for(String str:values){
 			list.addRaw(str);
 		}
 		return getSdb().insert(tablename, Insert.transferSTringArray(cols),  
 		SQLManager.transferMap_ContentV(SQLManager.transferStringArrayPair(cols, list.get())));
	}
	
	public static long quickUpdate(String tablename, String _id, String cols[], String... values){
		ListBuilder list = ListBuilder.build();
 		for(String str:values){
 			list.addRaw(str);
 		}
 		return getSdb().update(tablename, SQLManager.transferMap_ContentV(SQLManager.transferStringArrayPair(cols, list.get())),  
 		"_id=?", new String[]{"" + _id});
	}


	public static int quickDel(String tablename, String _id){
		return getSdb().delete(tablename, "_id=?", new String[]{"" + _id});
	}
	
	/**
	 * where is used without bound arguments; with a null where, SQLiteDatabase.delete removes
	 * every row of the table.
	 */
	public static int quickDelMore(String tablename, String where){
		return getSdb().delete(tablename, where, null);
	}
}
