/*
 * Stores and loads template tabs in a Room database by handing fixed SQL strings and their
 * arguments to DaoRows. values() turns a DbTemplateTab into arguments in INSERT's column order,
 * and read() rebuilds one from a cursor row by column name. The tab type and stamp type pass
 * through one shared Converters in both directions. Deletes and queries filter on templateId and,
 * optionally, recipientId, and queries return an RxJava Single of the mapped rows.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab;

import io.reactivex.Single;

import java.util.List;

/** Room DAO over the templateTab table (written by hand; rows bound and read through DaoRows). */
public final class TemplateTabDao_Impl implements TemplateTabDao {
  /**
   * OR REPLACE makes an insert whose key already exists replace that row instead of failing.
   * nullif(?, 0) turns a bound id of 0 into NULL, as values() already does, and each placeholder
   * lines up by position with one entry of values().
   */
  private static final String INSERT = "INSERT OR REPLACE INTO `templateTab` (`id`,`documentId`,`recipientId`,`templateId`,`xPosition`,`yPosition`,`height`,`width`,`type`,`tabIdUuid`,`tabLabel`,`pageNumber`,`name`,`optional`,`groupName`,`locked`,`validationPattern`,`validationMessage`,`value`,`DSStampType`,`maxLength`,`scaleValue`,`disableAutoSize`,`font`,`fontColor`,`fontSize`,`anchorString`,`anchorUnits`,`anchorXOffset`,`anchorYOffset`,`anchorIgnoreIfNotPresent`,`anchorCaseSensitive`,`groupLabel`,`minimumRequired`,`maximumAllowed`,`groupRule`,`tabGroupLabel`,`tooltip`,`conditionalParentLabel`,`conditionalParentValue`,`concealValueOnDocument`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  /**
   * id is the last parameter, after every other column, which is the order updateValues()
   * produces.
   */
  private static final String UPDATE = "UPDATE `templateTab` SET `documentId` = ?,`recipientId` = ?,`templateId` = ?,`xPosition` = ?,`yPosition` = ?,`height` = ?,`width` = ?,`type` = ?,`tabIdUuid` = ?,`tabLabel` = ?,`pageNumber` = ?,`name` = ?,`optional` = ?,`groupName` = ?,`locked` = ?,`validationPattern` = ?,`validationMessage` = ?,`value` = ?,`DSStampType` = ?,`maxLength` = ?,`scaleValue` = ?,`disableAutoSize` = ?,`font` = ?,`fontColor` = ?,`fontSize` = ?,`anchorString` = ?,`anchorUnits` = ?,`anchorXOffset` = ?,`anchorYOffset` = ?,`anchorIgnoreIfNotPresent` = ?,`anchorCaseSensitive` = ?,`groupLabel` = ?,`minimumRequired` = ?,`maximumAllowed` = ?,`groupRule` = ?,`tabGroupLabel` = ?,`tooltip` = ?,`conditionalParentLabel` = ?,`conditionalParentValue` = ?,`concealValueOnDocument` = ? WHERE `id` = ?";
  private final RoomDatabase __db;
  /**
   * One instance converts the tab type and stamp type for writing in values() and converts them
   * back in read().
   */
  private final Converters __converters = new Converters();
  /**
   * Created once from read() and shared by both SELECT methods as their row mapper.
   */
  private final DaoRows.Row<DbTemplateTab> __row = this::read;

  public TemplateTabDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Index 0 is the key, bound as NULL when the id is 0. Every later entry must keep its column's
   * position in INSERT, or values land in the wrong columns.
   */
  private Object[] values(DbTemplateTab v) {
    return new Object[] {
        v.getId() == 0 ? null : v.getId(),
        v.getDocumentId(),
        v.getRecipientId(),
        v.getTemplateId(),
        v.getXPosition(),
        v.getYPosition(),
        v.getHeight(),
        v.getWidth(),
        __converters.fromDSTabType(v.getType()),
        v.getTabIdUuid(),
        v.getTabLabel(),
        v.getPageNumber(),
        v.getName(),
        v.getOptional(),
        v.getGroupName(),
        v.getLocked(),
        v.getValidationPattern(),
        v.getValidationMessage(),
        v.getValue(),
        __converters.fromDSStampType(v.getDSStampType()),
        v.getMaxLength(),
        v.getScaleValue(),
        v.getDisableAutoSize(),
        v.getFont(),
        v.getFontColor(),
        v.getFontSize(),
        v.getAnchorString(),
        v.getAnchorUnits(),
        v.getAnchorXOffset(),
        v.getAnchorYOffset(),
        v.getAnchorIgnoreIfNotPresent(),
        v.getAnchorCaseSensitive(),
        v.getGroupLabel(),
        v.getMinimumRequired(),
        v.getMaximumAllowed(),
        v.getGroupRule(),
        v.getTabGroupLabel(),
        v.getTooltip(),
        v.getConditionalParentLabel(),
        v.getConditionalParentValue(),
        v.getConcealValueOnDocument(),
    };
  }

  /**
   * Columns are found by name, so SELECT * works whatever the table's column order. The
   * constructor arguments are positional, though, and must keep DbTemplateTab's parameter order.
   */
  private DbTemplateTab read(Cursor c) {
    return new DbTemplateTab(
        DaoRows.integer(c, "id"),
        DaoRows.str(c, "documentId"),
        DaoRows.str(c, "recipientId"),
        DaoRows.str(c, "templateId"),
        DaoRows.integer(c, "xPosition"),
        DaoRows.integer(c, "yPosition"),
        DaoRows.flt(c, "height"),
        DaoRows.flt(c, "width"),
        __converters.toDSTabType(DaoRows.integer(c, "type")),
        DaoRows.str(c, "tabIdUuid"),
        DaoRows.str(c, "tabLabel"),
        DaoRows.integer(c, "pageNumber"),
        DaoRows.str(c, "name"),
        DaoRows.bool(c, "optional"),
        DaoRows.str(c, "groupName"),
        DaoRows.bool(c, "locked"),
        DaoRows.str(c, "validationPattern"),
        DaoRows.str(c, "validationMessage"),
        DaoRows.str(c, "value"),
        __converters.toDSStampType(DaoRows.integer(c, "DSStampType")),
        DaoRows.integer(c, "maxLength"),
        DaoRows.flt(c, "scaleValue"),
        DaoRows.bool(c, "disableAutoSize"),
        DaoRows.str(c, "font"),
        DaoRows.str(c, "fontColor"),
        DaoRows.str(c, "fontSize"),
        DaoRows.str(c, "anchorString"),
        DaoRows.str(c, "anchorUnits"),
        DaoRows.integer(c, "anchorXOffset"),
        DaoRows.integer(c, "anchorYOffset"),
        DaoRows.bool(c, "anchorIgnoreIfNotPresent"),
        DaoRows.bool(c, "anchorCaseSensitive"),
        DaoRows.str(c, "groupLabel"),
        DaoRows.integer(c, "minimumRequired"),
        DaoRows.integer(c, "maximumAllowed"),
        DaoRows.str(c, "groupRule"),
        DaoRows.str(c, "tabGroupLabel"),
        DaoRows.str(c, "tooltip"),
        DaoRows.str(c, "conditionalParentLabel"),
        DaoRows.str(c, "conditionalParentValue"),
        DaoRows.bool(c, "concealValueOnDocument"));
  }

  /** The columns after the key, then the key (the order of UPDATE's parameters). */
  private Object[] updateValues(DbTemplateTab v) {
    // With all holding 41 values, copyOfRange from 1 to 42 gives 41 slots: documentId through
    // concealValueOnDocument fill the first 40, and the last is a null because index 41 lies past
    // the end.
    Object[] all = values(v);
    Object[] args = java.util.Arrays.copyOfRange(all, 1, all.length + 1);
    // The null slot gets the key for WHERE id = ?. An id of 0 was mapped to NULL, so that update
    // matches no row.
    args[all.length - 1] = all[0];
    return args;
  }

  @Override
  public void insertTab(DbTemplateTab tab) {
    DaoRows.write(__db, INSERT, values(tab));
  }

  @Override
  public void deleteTemplateRecipientTabs(String templateId, String recipientId) {
    // Removes every tab of this template and recipient pair; other recipients' tabs on the same
    // template stay.
    DaoRows.write(__db, "DELETE FROM templateTab WHERE templateId = ? AND recipientId = ?", templateId, recipientId);
  }

  @Override
  public Single<List<DbTemplateTab>> getAllTabs(String templateId) {
    return DaoRows.single(__db, "SELECT * FROM templateTab WHERE templateId = ?", __row, templateId);
  }

  @Override
  public Single<List<DbTemplateTab>> getRecipientTabs(String templateId, String recipientId) {
    return DaoRows.single(__db, "SELECT * FROM templateTab WHERE templateId = ? AND recipientId = ?", __row, templateId, recipientId);
  }

  /**
   * Empty because conversion goes through the __converters field directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return java.util.Collections.<Class<?>>emptyList();
  }
}
