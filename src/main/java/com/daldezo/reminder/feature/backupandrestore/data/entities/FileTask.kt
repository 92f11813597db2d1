/*
 * Describes one task as a JSON record for backup files, with Jackson annotations mapping each
 * snake_case key to a constructor property. Three properties, repeat_mode, task_type and
 * repeat_days, are written and read through paired custom serializer and deserializer classes,
 * while the rest use whatever Jackson handling is set up for their types.
 */
package com.daldezo.reminder.feature.backupandrestore.data.entities

import com.daldezo.commons.entities.model2.Entities
import com.daldezo.reminder.commons.data.Days
import com.daldezo.reminder.commons.data.Duration
import com.daldezo.reminder.commons.data.RepeatMode
import com.daldezo.reminder.commons.data.RepeatParams
import com.daldezo.reminder.commons.data.TaskType
import com.daldezo.reminder.commons.data.TimeRange
import com.daldezo.reminder.feature.backupandrestore.data.entities.converters.DaysDeserializer
import com.daldezo.reminder.feature.backupandrestore.data.entities.converters.DaysSerializer
import com.daldezo.reminder.feature.backupandrestore.data.entities.converters.RepeatModeDeserializer
import com.daldezo.reminder.feature.backupandrestore.data.entities.converters.RepeatModeSerializer
import com.daldezo.reminder.feature.backupandrestore.data.entities.converters.TaskTypeDeserializer
import com.daldezo.reminder.feature.backupandrestore.data.entities.converters.TaskTypeSerializer
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

data class FileTask(
    @JsonProperty("unique_key") val uniqueKey: String,
    @JsonProperty("tasks_list_unique_key") val tasksListUniqueKey: String,
    @JsonProperty("title") val title: String,
    @JsonProperty("description") val description: String,
    @JsonProperty("repeat_mode") @JsonSerialize(using = RepeatModeSerializer::class) @JsonDeserialize(using = RepeatModeDeserializer::class) val repeatMode: RepeatMode,
    @JsonProperty("custom_repeat_params") val customRepeatParams: RepeatParams?,
    @JsonProperty("task_type") @JsonSerialize(using = TaskTypeSerializer::class) @JsonDeserialize(using = TaskTypeDeserializer::class) val taskType: TaskType,
    @JsonProperty("marker_color") val markerColor: Int?,
    @JsonProperty("entities") val entities: Entities,
    @JsonProperty("repeat_days") @JsonSerialize(using = DaysSerializer::class) @JsonDeserialize(using = DaysDeserializer::class) val repeatDays: Days?,
    @JsonProperty("in_advance_amount") val inAdvanceAmount: Duration?,
    @JsonProperty("silence_time_range") val silenceTimeRange: TimeRange?,
    @JsonProperty("alert_time") val alertTime: LocalDateTime?,
    @JsonProperty("postponed_time") val postponedTime: LocalDateTime?,
    @JsonProperty("last_alert_time") val lastAlertTime: LocalDateTime?,
    @JsonProperty("report_until_time") val reportUntilTime: LocalDateTime?,
    @JsonProperty("updated_at") val updatedAt: OffsetDateTime,
    @JsonProperty("created_at") val createdAt: OffsetDateTime,
    @JsonProperty("is_favorited") val isFavorited: Boolean,
    @JsonProperty("is_reported") val isReported: Boolean,
    @JsonProperty("is_done") val isDone: Boolean
)
